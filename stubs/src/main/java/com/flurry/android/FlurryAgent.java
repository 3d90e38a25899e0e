/*
 * Stand-in for the Flurry analytics service, which is not rebuilt here: events are only written to
 * the log while logging is on.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static boolean logEnabled;

    /**
     * Does nothing here, while Flurry's init sets the agent up with the API key.
     */
    public static void init(Context context, String apiKey) {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        if (logEnabled) {
            Log.i("FlurryAgent", eventName + (params == null ? "" : " " + params));
        }
    }
}
