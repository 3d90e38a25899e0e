/*
 * Holds the saved-image folder path, built from external storage once at class load.
 */
package com.prirotec.utils;

import android.os.Environment;

public class FileUtils {
    /** The folder that saved images go to. */
    public static final String imageDir = Environment.getExternalStorageDirectory() + "/adsbrowser/images";
}
