/*
 * Sends the app's HTTP calls through the OkHttp client that OkHttpUtils holds. url joins a path to
 * the api_server resource, and each public method builds one Request. send queues that Request
 * with enqueue, so no call blocks, and each Callback runs on an OkHttp worker thread rather than
 * the UI thread.
 */
package com.prirotec.api;

import com.adsbrower.R;
import com.lzy.okhttputils.OkHttpUtils;
import com.prirotec.ui.BrowserApplication;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Calls to the app's API server, whose address is the string resource api_server.
 */
public class Api {
    /**
     * Joins by plain concatenation, so the path must bring its own leading slash, as "/report" and
     * "/weather" do.
     */
    public static String url(String path) {
        return BrowserApplication.getInstance().getString(R.string.api_server) + path;
    }

    private static void send(Request request, Callback callback) {
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(callback);
    }

    /** Posts the params as a form to /report. */
    public static void reportAd(Map<String, Object> params, Callback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            // Every value is sent as text; String.valueOf turns a null value into the text "null"
            // instead of failing.
            form.add(param.getKey(), String.valueOf(param.getValue()));
        }
        send(new Request.Builder().url(url("/report")).post(form.build()).build(), callback);
    }

    /**
     * Takes a full url rather than a path on the server, and sends a plain GET.
     */
    public static void downloadImage(String url, Callback callback) {
        send(new Request.Builder().url(url).build(), callback);
    }

    public static void getWeather(Callback callback) {
        send(new Request.Builder().url(url("/weather")).build(), callback);
    }
}
