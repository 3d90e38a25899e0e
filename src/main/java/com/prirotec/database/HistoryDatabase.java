/*
 * Keeps pages and bookmarks in two tables of the same shape in history.db through
 * SQLiteOpenHelper. Writes go through add with a table name, and reads go through list, which
 * copies the rows into plain maps. Callers create a helper, use it and close it; every method
 * opens the database on demand through getWritableDatabase or getReadableDatabase.
 */
package com.prirotec.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visited pages (table history) and bookmarks (table bookmarks), each a title and a url.
 */
public class HistoryDatabase extends SQLiteOpenHelper {

    public HistoryDatabase(Context context) {
        // Schema version 1; onCreate builds both tables the first time the file is opened.
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
        db.execSQL("CREATE TABLE bookmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void add(String table, String title, String url) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("url", url);
        // The insert result is ignored, so a failed insert passes silently.
        getWritableDatabase().insert(table, null, values);
    }

    /**
     * Called for every finished page, so visiting a url again adds another row rather than
     * updating the first.
     */
    public void addHistory(String title, String url) {
        add("history", title, url);
    }

    /**
     * Does not check for an existing row, so a second call for the same url adds a duplicate.
     */
    public void addBookmark(String title, String url) {
        add("bookmarks", title, url);
    }

    public void deleteBookmark(String url) {
        // Removes every row with this url, duplicates included.
        getWritableDatabase().delete("bookmarks", "url=?", new String[]{url});
    }

    public boolean isBookmarked(String url) {
        // The url is bound as a parameter, so quotes in it need no escaping.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "bookmarks", "url=?", new String[]{url}) > 0;
    }

    /** The table's rows, newest first, each a map with "title" and "url". */
    private List<Map<String, String>> list(String table) {
        List<Map<String, String>> rows = new ArrayList<>();
        // The _id values come from AUTOINCREMENT and grow with each insert, so ordering by them
        // descending puts the newest row first. The try block closes the cursor even when reading
        // fails.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"title", "url"}, null, null, null, null, "_id DESC")) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                // Indexes 0 and 1 follow the projection order, title then url.
                row.put("title", cursor.getString(0));
                row.put("url", cursor.getString(1));
                rows.add(row);
            }
        }
        return rows;
    }

    public List<Map<String, String>> getBookmarks() {
        return list("bookmarks");
    }

    public List<Map<String, String>> getHistory() {
        return list("history");
    }

    public void clearHistory() {
        // A null where clause deletes every row of history; bookmarks are left alone.
        getWritableDatabase().delete("history", null, null);
    }
}
