/*
 * Shows the weather text on the start screen. initData asks the API server's /weather path and, on
 * a successful status, posts the body text into weatherInfo on the UI thread. weather opens the
 * same path as a page in the hosting MainActivity.
 */
package com.prirotec.ui.fragments;

import android.widget.TextView;

import com.adsbrower.R;
import com.prirotec.api.Api;
import com.prirotec.ui.BaseScaledFragment;
import com.prirotec.ui.activities.MainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The start screen's weather line, fetched from the API server. Tapping it opens the weather page.
 */
public class WeatherFragment extends BaseScaledFragment {
    /**
     * Not private, because Butter Knife's WeatherFragment_ViewBinding writes it directly; it must
     * be bound before initData runs.
     */
    TextView weatherInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weather;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // Copied into a final local so the anonymous callback can use it.
        final TextView info = weatherInfo;
        Api.getWeather(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only logs, and the line keeps its layout text.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An error status also leaves the text unchanged; the body is shown as plain text,
                // unparsed.
                if (response.isSuccessful()) {
                    final String weather = response.body().string();
                    // post runs the update on the UI thread, since this callback runs on an OkHttp
                    // thread.
                    info.post(new Runnable() {
                        @Override
                        public void run() {
                            info.setText(weather);
                        }
                    });
                }
                response.close();
            }
        });
    }

    /**
     * The cast requires the fragment to be hosted by MainActivity.
     */
    public void weather() {
        logEvent("click_weather");
        ((MainActivity) getActivity()).openUrl(Api.url("/weather"));
    }
}
