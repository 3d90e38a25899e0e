/*
 * Robolectric tests of browsing in MainActivity: the start screen, how the address bar handles
 * URLs and search words, choosing a search engine, tab order under back presses, and
 * BrowserApplication's ad-block engine. The engine is checked both through the tab's WebViewClient
 * and through shouldBlock directly. filters rewrites filters.txt and restarts the engine, so each
 * test that needs rules sets its own. Tabs are read through TestHelper.currentTab and the shadow
 * WebView's last loaded URL, since nothing renders.
 */
package com.prirotec.ui;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.adsbrower.R;
import com.prirotec.entity.HomeRecommendInfo;
import com.prirotec.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.prirotec.TestHelper.await;
import static com.prirotec.TestHelper.currentTab;
import static com.prirotec.TestHelper.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /** Restarts the ad-block engine over these rules in filters.txt. */
    private static BrowserApplication filters(String... rules) throws Exception {
        final BrowserApplication app = BrowserApplication.getInstance();
        // Waits for the engine that the app started at launch, so the stopEngine below does not
        // race its creation.
        await(() -> app.abpEngine != null);
        app.stopEngine();
        // Each rule becomes one line of the file, in the order given.
        Files.write(new File(app.getFilesDir(), "filters.txt").toPath(), Arrays.asList(rules));
        app.startEngine();
        // startEngine fills abpEngine later, so blocking calls made before this wait could find no
        // engine.
        await(() -> app.abpEngine != null);
        return app;
    }

    private static WebResourceRequest request(final String url, final String accept) {
        final Map<String, String> headers = new HashMap<>();
        // Every request claims to come from page.example; only the URL and the Accept header vary
        // between calls.
        headers.put("Referer", "http://page.example/");
        headers.put("Accept", accept);
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    /**
     * Types the text into the address bar and presses go, as a user would.
     */
    private static void go(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.addressBar)).setText(text);
        activity.findViewById(R.id.goBtn).performClick();
    }

    @Test
    public void startsOnTheStartScreenWithTheEngineCreated() throws Exception {
        MainActivity activity = launch();
        // Before any load the start screen shows and the tab container is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startScreen).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webContainer).getVisibility());
        assertNotNull(activity.findViewById(R.id.weatherInfo));
        final BrowserApplication app = BrowserApplication.getInstance();
        assertNotNull(app);
        // The engine may not exist yet when launch returns, so the test waits for it.
        await(() -> app.abpEngine != null);
    }

    @Test
    public void addressBarOpensUrlsAndSearchesWords() {
        MainActivity activity = launch();
        // Input made only of spaces loads nothing and leaves the start screen up.
        go(activity, "  ");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startScreen).getVisibility());
        go(activity, "example.org");
        assertEquals("http://example.org", shadowOf(currentTab(activity)).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.startScreen).getVisibility());
        go(activity, "cheap flights");
        String engine = activity.getResources().getStringArray(R.array.search_urls)[0];
        // Words become a search on the first URL of search_urls with the space encoded: cheap
        // flights gives that URL followed by cheap%20flights.
        assertEquals(engine + "cheap%20flights", shadowOf(currentTab(activity)).getLastLoadedUrl());
        // Both loads went to the same tab, so the address bar never opens a second one.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.webContainer)).getChildCount());
    }

    @Test
    public void choosingAnEngineMovesTheTickAndSearchesWithIt() {
        MainActivity activity = launch();
        activity.findViewById(R.id.searchEngineIcon).performClick();
        ListView list = activity.findViewById(R.id.searchEngineList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The tick marks the selected engine: row 0 shows it at first, row 1 does not.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_search_selected).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_search_selected).getVisibility());
        // Picking row 1 closes the list and moves the selected flag from item 0 to item 1.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(((HomeRecommendInfo) list.getItemAtPosition(0)).selected);
        assertTrue(((HomeRecommendInfo) list.getItemAtPosition(1)).selected);
        go(activity, "cheap flights");
        // The next search uses the second URL of search_urls.
        String engine = activity.getResources().getStringArray(R.array.search_urls)[1];
        assertEquals(engine + "cheap%20flights", shadowOf(currentTab(activity)).getLastLoadedUrl());
    }

    @Test
    public void tabRequestsGoThroughTheAdBlocker() throws Exception {
        MainActivity activity = launch();
        go(activity, "page.example");
        WebView tab = currentTab(activity);
        WebViewClient client = shadowOf(tab).getWebViewClient();
        // Rules are set after the tab exists; the client's answers below follow these rules.
        filters("||ads.example^", "/banner/*$image");
        WebResourceResponse blocked = client.shouldInterceptRequest(tab, request("http://ads.example/x.js?v=1", "*/*"));
        // A blocked request gets a response with an empty body, so the first read returns -1.
        assertEquals(-1, blocked.getData().read());
        // The image rule matches here because the Accept header names an image type, though the
        // path has no extension.
        assertNotNull(client.shouldInterceptRequest(tab, request("http://news.example/banner/a", "image/webp,image/*")));
        // An unblocked request yields null, which lets WebView load it itself.
        assertNull(client.shouldInterceptRequest(tab, request("http://news.example/a.js", "*/*")));
    }

    @Test
    public void blockingRulesReadTypesQueriesAndPageExceptions() throws Exception {
        // A line starting with ! is a comment and blocks nothing; the @@ rule with $document
        // exempts news.example pages and what they load.
        BrowserApplication app = filters("! ||news.example^", "||ads.example^", "/banner/*$image",
                "|http://track.example/p?id=*", "@@||news.example^$document");
        // With no type given, the image rule still matches by extension, whatever the letter case.
        assertTrue(app.shouldBlock("http://cdn.example/banner/a.PNG", null, null, null));
        // A .js file under /banner/ is not an image, so the $image rule skips it.
        assertFalse(app.shouldBlock("http://cdn.example/banner/a.js", null, null, null));
        // With text/css passed as the fourth argument, the same .png no longer counts as an image.
        assertFalse(app.shouldBlock("http://cdn.example/banner/a.png", null, null, "text/css"));
        // The query is passed apart from the URL, and the rule matches as if the two were joined
        // with ?: p with id=7 meets p?id=*.
        assertTrue(app.shouldBlock("http://track.example/p", "id=7", null, null));
        // An empty query gives no ?id= part, so the rule does not match.
        assertFalse(app.shouldBlock("http://track.example/p", "", null, null));
        // The commented-out rule blocks nothing, and the exception covers this page in any case.
        assertFalse(app.shouldBlock("http://news.example/index.html", null, null, "text/html"));
        // A frame of a news.example page: its requests are let through, others' are not.
        app.shouldBlock("http://frame.example/f.html", null, "http://news.example/", "text/html");
        // The frame URL now counts as an exempt page, so a request it refers passes even though
        // ads.example is blocked.
        assertFalse(app.shouldBlock("http://ads.example/x.js", null, "http://frame.example/f.html", null));
        // The same request from an unrelated page is still blocked.
        assertTrue(app.shouldBlock("http://ads.example/x.js", null, "http://other.example/", null));
        app.stopEngine();
        // With the engine stopped nothing is blocked, so pages load unfiltered rather than fail.
        assertFalse(app.shouldBlock("http://ads.example/x.js", null, null, null));
    }

    @Test
    public void tabsOpenInFrontAndBehindAndBackClosesThem() {
        MainActivity activity = launch();
        activity.openUrl("http://one.example/");
        WebView one = currentTab(activity);
        // openBehind adds a tab but leaves the current one showing.
        activity.openBehind("http://behind.example/");
        assertSame(one, currentTab(activity));
        activity.openInNewTab("http://front.example/");
        assertEquals("http://front.example/", shadowOf(currentTab(activity)).getLastLoadedUrl());
        // Back on a tab that cannot go back closes it and shows the tab that was up before it, not
        // the newest one left.
        activity.onBackPressed();
        assertSame(one, currentTab(activity));
        // Closing one leaves the tab that was opened behind as the only one.
        activity.onBackPressed();
        WebView behind = currentTab(activity);
        assertEquals("http://behind.example/", shadowOf(behind).getLastLoadedUrl());
        // When the tab has history, back navigates within it instead of closing it.
        shadowOf(behind).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(behind).getGoBackInvocations());
        shadowOf(behind).setCanGoBack(false);
        // On the last tab with no history, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
