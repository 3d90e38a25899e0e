/*
 * Carries a title and URL from the caller to a bookmark insert done in run; each run opens its own
 * HistoryDatabase for that single write and closes it afterwards, so nothing stays open between
 * runs.
 */
package com.prirotec.ui.runnables;

import android.content.Context;

import com.prirotec.database.HistoryDatabase;

/**
 * Adds a bookmark; run on its own thread.
 */
public class BookMarkUpdater implements Runnable {
    private final Context context;
    private final String title;
    private final String url;

    public BookMarkUpdater(Context context, String title, String url) {
        this.context = context;
        this.title = title;
        this.url = url;
    }

    @Override
    public void run() {
        HistoryDatabase historyDatabase = new HistoryDatabase(context);
        historyDatabase.addBookmark(title, url);
        historyDatabase.close();
    }
}
