package com.prirotec.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.adsbrower.R;
import com.prirotec.entity.HomeRecommendInfo;
import com.prirotec.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import static com.prirotec.TestHelper.await;
import static com.prirotec.TestHelper.currentTab;
import static com.prirotec.TestHelper.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Test
    public void startsOnTheStartScreenWithTheEngineCreated() throws Exception {
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startScreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webContainer).getVisibility());
        assertNotNull(activity.findViewById(R.id.weatherInfo));
        final BrowserApplication app = BrowserApplication.getInstance();
        assertNotNull(app);
        await(() -> app.abpEngine != null);
    }
}
