/*
 * Reads and writes booleans in the private preferences file named settings, which is fetched
 * afresh for every call.
 */
package com.prirotec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one shared preferences file.
 */
public class PreferencesUtil {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply saves in the background, yet a read made right after already sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
