/*
 * Wraps the folder ACache inside the context's cache dir; get builds a new instance on every call,
 * and the constructor creates the folder when it is missing.
 */
package com.prirotec.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's data cache, a folder in the app's cache dir.
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }
}
