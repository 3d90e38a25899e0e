/*
 * Reads both lists from HistoryDatabase once in initData, closes the database, and shows the rows
 * in two ListViews through SimpleAdapter. Tapping a row in either list finishes this screen with
 * RESULT_OK and that row's url, which MainActivity's onActivityResult then opens.
 */
package com.prirotec.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.database.HistoryDatabase;
import com.prirotec.ui.BaseScaledActivity;

import java.util.List;
import java.util.Map;

/**
 * Lists the bookmarks and the visited pages; choosing one returns its url under "url".
 */
public class HistoryAndBookMarkActivity extends BaseScaledActivity implements AdapterView.OnItemClickListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_bookmark;
    }

    @Override
    protected void initView() {
        setTitle(R.string.title_history);
    }

    @Override
    protected void initData() {
        HistoryDatabase historyDatabase = new HistoryDatabase(this);
        showList(R.id.bookmarkList, historyDatabase.getBookmarks());
        showList(R.id.historyList, historyDatabase.getHistory());
        // getBookmarks and getHistory have already copied the rows into maps, so the database can
        // be closed before any tap.
        historyDatabase.close();
    }

    private void showList(int listId, List<Map<String, String>> rows) {
        ListView list = ButterKnife.findById(this, listId);
        // The "title" and "url" keys map to the two text lines of each row, title above url.
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "url"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Both lists share one listener; onItemClick reads the row from whichever list was tapped
        // through parent.
        list.setOnItemClickListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // SimpleAdapter returns the same map it was given for that position.
        Map<String, String> row = (Map<String, String>) parent.getItemAtPosition(position);
        setResult(RESULT_OK, new Intent().putExtra("url", row.get("url")));
        finish();
    }
}
