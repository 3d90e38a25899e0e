/*
 * Robolectric tests for jobs that talk to the local API server process: long-press popups on links
 * and images, ad reports, saving and viewing images, and the weather line on the start screen. The
 * server starts once for the whole class on port 8089 and serves the drawable folder, so IMAGE's
 * bytes equal src/main/res/drawable/search_engine_bing.png. Replies arrive on other threads, so
 * their results are checked with await or awaitToast; toasts checked right after a tap come before
 * any reply could.
 */
package com.prirotec.ui.pupwindow;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adsbrower.R;
import com.prirotec.api.Api;
import com.prirotec.common.MD5;
import com.prirotec.database.HistoryDatabase;
import com.prirotec.ui.activities.ImagePagerActivity;
import com.prirotec.ui.activities.MainActivity;
import com.prirotec.utils.FileUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.prirotec.TestHelper.await;
import static com.prirotec.TestHelper.currentTab;
import static com.prirotec.TestHelper.idle;
import static com.prirotec.TestHelper.latestPopup;
import static com.prirotec.TestHelper.launch;
import static com.prirotec.TestHelper.startServer;
import static com.prirotec.TestHelper.stopServer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that reach the API server stand-in: long-press popups, reports, images and the weather. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * The port matches the one startServer passes to the server.
     */
    private static final String IMAGE = "http://localhost:8089/search_engine_bing.png";

    @BeforeClass
    public static void start() throws Exception {
        // One server serves all tests here; a test that stops it must start it again before it
        // returns.
        startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        stopServer();
    }

    /** A long press on the page's hit of this type shows the popup (WebView's own long press needs a renderer). */
    private static PopupWindow longPress(MainActivity activity, int type, String url) {
        WebView tab = currentTab(activity);
        // The hit result set here decides which popup the long-click listener shows.
        shadowOf(tab).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        shadowOf(tab).getOnLongClickListener().onLongClick(tab);
        idle();
        return latestPopup();
    }

    private static void tap(PopupWindow pup, int id) {
        pup.getContentView().findViewById(id).performClick();
        idle();
    }

    private static void awaitToast(final String text) throws InterruptedException {
        // Toasts that follow network replies appear later, so the check waits instead of reading
        // once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static MainActivity onPage() {
        MainActivity activity = launch();
        activity.openUrl("http://page.example/");
        return activity;
    }

    @Test
    public void linkPopupOpensCopiesSharesAndBookmarks() throws Exception {
        MainActivity activity = onPage();
        WebView page = currentTab(activity);
        String link = "http://link.example/a";
        PopupWindow pup = longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        // An anchor hit opens the link popup, titled with the link's URL.
        assertTrue(pup instanceof WebLinkURLLongPressPup);
        assertEquals(link, ((TextView) pup.getContentView().findViewById(R.id.PupTitleTex)).getText());
        tap(pup, R.id.CopyUrl);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tap(pup, R.id.ShareUrl);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        // Open behind keeps the page showing, while open in new tab shows the link.
        tap(pup, R.id.OpenBehind);
        assertSame(page, currentTab(activity));
        tap(pup, R.id.OpenInNewTab);
        assertEquals(link, shadowOf(currentTab(activity)).getLastLoadedUrl());
        tap(pup, R.id.AddBookmarks);
        // The toast comes at once, but the bookmark may land later, so the check waits for it.
        assertEquals("Add success", ShadowToast.getTextOfLatestToast());
        final HistoryDatabase historyDatabase = new HistoryDatabase(activity);
        await(() -> historyDatabase.isBookmarked(link));
        tap(pup, R.id.AddBookmarks);
        // A second add of the same URL is refused with a toast.
        assertEquals("This bookmark exists", ShadowToast.getTextOfLatestToast());
        // Back closes the tab that was opened from the popup.
        activity.onBackPressed();
        // Tapping the popup's title opens the link in the current tab.
        tap(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, link), R.id.PupTitleTex);
        assertEquals(link, shadowOf(currentTab(activity)).getLastLoadedUrl());
    }

    @Test
    public void reportsReachTheServerOnceAndFailWithoutIt() throws Exception {
        MainActivity activity = onPage();
        PopupWindow pup = longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://ad.example/1");
        tap(pup, R.id.ReportAds);
        awaitToast(activity.getString(R.string.ToastReportSucceed));
        // A second report of the same URL is refused at once, before any reply could arrive.
        tap(pup, R.id.ReportAds);
        assertEquals("Already reported", ShadowToast.getTextOfLatestToast());
        // With the server gone, a report of a new URL fails; finally restarts the server for the
        // tests that follow.
        stopServer();
        try {
            tap(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://ad.example/2"), R.id.ReportAds);
            awaitToast(activity.getString(R.string.ToastReportFailed));
        } finally {
            startServer();
        }
    }

    @Test
    public void menuReportsTheCurrentPage() throws Exception {
        MainActivity activity = onPage();
        activity.findViewById(R.id.menuBtn).performClick();
        // The menu's report item reports the current page through the same server.
        tap(latestPopup(), R.id.reportAds);
        awaitToast(activity.getString(R.string.ToastReportSucceed));
    }

    @Test
    public void imagePopupSwitchesPanelsSavesViewsAndReports() throws Exception {
        MainActivity activity = onPage();
        // Saved images are named by the MD5 of their URL plus .png; deleting the file first makes
        // the save below the first one.
        File saved = new File(FileUtils.imageDir, MD5.encode(IMAGE) + ".png");
        saved.delete();
        PopupWindow pup = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, IMAGE);
        View right = pup.getContentView().findViewById(R.id.pupRight);
        // The image panel shows first; the title buttons swap it with the link panel and back.
        assertEquals(View.GONE, right.getVisibility());
        tap(pup, R.id.TitleLinkBtn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.GONE, pup.getContentView().findViewById(R.id.pupLeft).getVisibility());
        tap(pup, R.id.TitleImageBtn);
        assertEquals(View.GONE, right.getVisibility());

        tap(pup, R.id.SaveImage);
        awaitToast(activity.getString(R.string.ToastSaveImageSucceed));
        // The saved bytes equal the served file, so the image is stored exactly as downloaded.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/drawable/search_engine_bing.png")), Files.readAllBytes(saved.toPath()));
        tap(pup, R.id.SaveImage);
        // A second save finds the file already there and only shows a toast.
        assertEquals("You have saved this image before.", ShadowToast.getTextOfLatestToast());
        tap(pup, R.id.ViewImage);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), view.getComponent().getClassName());
        // The viewer receives the URL as a string extra named imageUrls.
        assertEquals(IMAGE, view.getStringExtra("imageUrls"));
        tap(pup, R.id.ReportImageAds);
        awaitToast(activity.getString(R.string.ToastReportSucceed));

        // An empty URL cannot be viewed and shows the fail toast instead.
        tap(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, ""), R.id.ViewImage);
        assertEquals("fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageViewerShowsTheImage() throws Exception {
        Intent intent = new Intent().putExtra("imageUrls", IMAGE);
        final ImageView image = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get().findViewById(R.id.image);
        // The viewer loads the image over the network, so the test waits for the drawable to
        // appear.
        await(() -> image.getDrawable() != null);
    }

    @Test
    public void weatherShowsTheServersLineAndOpensTheWeatherPage() throws Exception {
        MainActivity activity = launch();
        final TextView info = activity.findViewById(R.id.weatherInfo);
        // The expected weather line is the first line of the server's weather.txt.
        final String line = Files.readAllLines(Paths.get("stubs/server/weather.txt")).get(0);
        await(() -> line.equals(info.getText().toString()));
        // The view is destroyed and made again, as on a return from the back stack.
        Fragment weather = activity.getSupportFragmentManager().findFragmentById(R.id.startScreen);
        activity.getSupportFragmentManager().beginTransaction().detach(weather).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(weather).commitNow();
        // The click listener on the rebuilt view opens the server's weather page in a tab.
        activity.findViewById(R.id.rl_weather_root).performClick();
        idle();
        assertEquals(Api.url("/weather"), shadowOf(currentTab(activity)).getLastLoadedUrl());
    }
}
