/*
 * Shows the names of the files in the image download folder in a plain list, read once when the
 * screen opens. When there are no files, the list's empty view shows instead.
 */
package com.prirotec.ui.activities;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.ui.BaseScaledActivity;
import com.prirotec.utils.FileUtils;

import java.io.File;

/**
 * Lists the images that Save image wrote to FileUtils.imageDir.
 */
public class DownloadListActivity extends BaseScaledActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @Override
    protected void initView() {
        setTitle(R.string.title_downloads);
    }

    @Override
    protected void initData() {
        ListView list = ButterKnife.findById(this, R.id.downloadList);
        list.setEmptyView(ButterKnife.findById(this, R.id.emptyText));
        // list returns null when the folder does not exist yet, before any image has been saved,
        // or cannot be read. The empty array used then lets the empty view show.
        String[] files = new File(FileUtils.imageDir).list();
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files == null ? new String[0] : files));
    }
}
