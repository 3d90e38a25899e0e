/*
 * Stand-in for the okhttputils wrapper: init builds the shared okhttp3 client that Api sends its
 * requests with.
 */
package com.lzy.okhttputils;

import android.app.Application;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpClient okHttpClient;

    public static void init(Application application) {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
