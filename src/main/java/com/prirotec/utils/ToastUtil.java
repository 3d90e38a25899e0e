/*
 * Shows short toasts; showAppToast uses the application instance as its context, so callers need
 * no activity.
 */
package com.prirotec.utils;

import android.content.Context;
import android.widget.Toast;

import com.prirotec.ui.BrowserApplication;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showAppToast(String text) {
        showToast(BrowserApplication.getInstance(), text);
    }
}
