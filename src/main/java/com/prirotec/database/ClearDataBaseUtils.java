/*
 * Holds the Context and removes one kind of stored browsing data per method: the history table
 * through HistoryDatabase, the contents of the cache folder, WebView location grants, saved HTTP
 * auth logins, and cookies. The methods are independent and can be called in any order.
 */
package com.prirotec.database;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebViewDatabase;

import java.io.File;

/**
 * Clears one kind of browsing data per call.
 */
public class ClearDataBaseUtils {
    private final Context context;

    public ClearDataBaseUtils(Context context) {
        this.context = context;
    }

    public void clearHistory() {
        HistoryDatabase historyDatabase = new HistoryDatabase(context);
        historyDatabase.clearHistory();
        // The helper is opened only for this call, so it is closed here.
        historyDatabase.close();
    }

    public void clearCache() {
        delete(context.getCacheDir());
    }

    /**
     * Works depth-first, emptying each child before deleting it, because File.delete fails on a
     * non-empty folder. The folder passed in is kept, only its contents go. listFiles returns null
     * for a plain file or on an I/O error, and that ends the recursion.
     */
    private void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    public void clearLocation() {
        GeolocationPermissions.getInstance().clearAll();
    }

    public void clearPasswords() {
        WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
    }

    public void clearCookies() {
        // The null callback means the removal runs without reporting whether any cookies were
        // removed.
        CookieManager.getInstance().removeAllCookies(null);
    }
}
