/*
 * Robolectric tests of MainActivity's menu popup and the screens it opens: bookmarking, history,
 * settings with the full-screen switch and data clearing, downloads and quit. menuItem opens the
 * menu, taps one item in the latest popup and idles the main looper so posted work runs.
 * startFromMenu also checks that the screen was started for a result with request code 0, then
 * builds that screen from the same intent. Results go back to MainActivity through receiveResult.
 */
package com.prirotec.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.adsbrower.R;
import com.prirotec.database.HistoryDatabase;
import com.prirotec.ui.activities.DownloadListActivity;
import com.prirotec.ui.activities.HistoryAndBookMarkActivity;
import com.prirotec.ui.activities.MainActivity;
import com.prirotec.ui.activities.preferences.SettingActivity;
import com.prirotec.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.prirotec.TestHelper.await;
import static com.prirotec.TestHelper.currentTab;
import static com.prirotec.TestHelper.idle;
import static com.prirotec.TestHelper.latestPopup;
import static com.prirotec.TestHelper.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Taps the item of the menu that MainActivity's menu button shows. */
    private static void menuItem(MainActivity activity, int id) {
        activity.findViewById(R.id.menuBtn).performClick();
        latestPopup().getContentView().findViewById(id).performClick();
        // Idles so that work posted by the click has run before the test looks.
        idle();
    }

    private static <T extends Activity> T startFromMenu(MainActivity activity, int id, Class<T> screen) {
        menuItem(activity, id);
        // peek leaves the intent in place, so a later get in the same test can still read it.
        ShadowActivity.IntentForResult next = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(0, next.requestCode);
        // The screen is built from the very intent MainActivity sent, so any extras it carries
        // arrive.
        return Robolectric.buildActivity(screen, next.intent).setup().get();
    }

    private static boolean fullScreen(Activity activity) {
        // True while the window's flags include FLAG_FULLSCREEN.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    @Test
    public void menuDimsTheWindowAndBookmarksOnlyAPage() {
        MainActivity activity = launch();
        activity.findViewById(R.id.menuBtn).performClick();
        PopupWindow menu = latestPopup();
        // The open menu dims the activity's window to alpha 0.7; dismissing it restores 1.
        assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.01f);
        // With no page loaded, bookmarking and reporting are disabled.
        assertFalse(menu.getContentView().findViewById(R.id.addToBookmarks).isEnabled());
        assertFalse(menu.getContentView().findViewById(R.id.reportAds).isEnabled());
        menu.dismiss();
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.01f);

        activity.openUrl("http://page.example/");
        // The bookmark item adds the page's URL, and the item's label then reads Delete bookmark.
        menuItem(activity, R.id.addToBookmarks);
        HistoryDatabase historyDatabase = new HistoryDatabase(activity);
        assertTrue(historyDatabase.isBookmarked("http://page.example/"));
        activity.findViewById(R.id.menuBtn).performClick();
        assertEquals("Delete bookmark", ((TextView) latestPopup().getContentView().findViewById(R.id.iconAddBookmarkTex)).getText());
        // A second tap on a bookmarked page removes it, so the item toggles.
        menuItem(activity, R.id.addToBookmarks);
        assertFalse(historyDatabase.isBookmarked("http://page.example/"));
    }

    @Test
    public void menuOpensTheScreensAndQuitFinishesAll() throws Exception {
        MainActivity activity = launch();
        // Bookmarks and history, and settings, are started for a result; downloads is started
        // plainly.
        startFromMenu(activity, R.id.bookmarkAndHistory, HistoryAndBookMarkActivity.class);
        startFromMenu(activity, R.id.setting, SettingActivity.class);
        menuItem(activity, R.id.download);
        assertEquals(DownloadListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        final BrowserApplication app = BrowserApplication.getInstance();
        // Waiting for the engine first means the null checked after quit comes from quit stopping
        // it, not from an engine that never started.
        await(() -> app.abpEngine != null);
        menuItem(activity, R.id.quit);
        assertTrue(activity.isFinishing());
        // Quit both finishes the activity and stops the ad-block engine.
        assertNull(app.abpEngine);
    }

    @Test
    public void aVisitedPageChosenInHistoryOpensAgain() {
        MainActivity activity = launch();
        activity.openUrl("http://visited.example/");
        // Finishing the load writes the URL into the address bar; other.example below never
        // finishes, and row 0 of the history list is visited.example.
        shadowOf(currentTab(activity)).getWebViewClient().onPageFinished(currentTab(activity), "http://visited.example/");
        assertEquals("http://visited.example/", ((TextView) activity.findViewById(R.id.addressBar)).getText().toString());
        activity.openUrl("http://other.example/");
        HistoryAndBookMarkActivity history = startFromMenu(activity, R.id.bookmarkAndHistory, HistoryAndBookMarkActivity.class);
        ListView list = history.findViewById(R.id.historyList);
        // Choosing a row finishes the history screen; its result, fed back to MainActivity, loads
        // that URL in the current tab.
        shadowOf(list).performItemClick(0);
        assertTrue(history.isFinishing());
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(next.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        assertEquals("http://visited.example/", shadowOf(currentTab(activity)).getLastLoadedUrl());
    }

    @Test
    public void fullScreenSwitchIsStoredAndAppliedOnReturn() {
        MainActivity activity = launch();
        // Full screen is on by default.
        assertTrue(fullScreen(activity));
        SettingActivity settings = startFromMenu(activity, R.id.setting, SettingActivity.class);
        Switch fullScreenSwitch = settings.findViewById(R.id.fullScreenSwitch);
        assertTrue(fullScreenSwitch.isChecked());
        // Toggling the switch takes effect on the settings window at once.
        fullScreenSwitch.performClick();
        assertFalse(fullScreen(settings));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Even a cancelled result makes MainActivity apply the changed setting to its own window.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
        assertFalse(fullScreen(activity));
        // A fresh settings screen starts without full screen, which shows the switch's state was
        // stored and not only applied.
        assertFalse(fullScreen(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }

    @Test
    public void clearDataClearsTheCheckedItems() throws Exception {
        // Built on its own, since clearing data does not need MainActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        HistoryDatabase historyDatabase = new HistoryDatabase(settings);
        // One item of each kind to clear: a history entry, a cookie and a file in the cache dir.
        historyDatabase.addHistory("Visited", "http://visited.example/");
        CookieManager.getInstance().setCookie("http://visited.example/", "a=b");
        File cached = new File(settings.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());

        settings.findViewById(R.id.clearData).performClick();
        idle();
        PopupWindow pup = latestPopup();
        View content = pup.getContentView();
        assertEquals("Clear data", ((TextView) content.findViewById(R.id.PupTitleTex)).getText());
        // The right button confirms; with nothing checked it only shows a toast and keeps the
        // popup open.
        content.findViewById(R.id.BottomRightBtn).performClick();
        idle();
        assertEquals("Please select a cleanup item.", ShadowToast.getTextOfLatestToast());
        assertTrue(pup.isShowing());
        // Tapping a row toggles its checkbox; the password row is tapped twice, so it ends
        // unchecked.
        for (int row : new int[]{R.id.LinHistoryCheck, R.id.LinCachedPageCheck, R.id.LinCookiesCheck, R.id.LinPasswordCheck, R.id.LinPasswordCheck}) {
            content.findViewById(row).performClick();
        }
        assertTrue(((CheckBox) content.findViewById(R.id.HistoryCheck)).isChecked());
        assertFalse(((CheckBox) content.findViewById(R.id.PasswordCheck)).isChecked());
        // Confirming with items checked clears each of them, shows a toast and closes the popup.
        content.findViewById(R.id.BottomRightBtn).performClick();
        idle();
        assertEquals("Cleanup finish", ShadowToast.getTextOfLatestToast());
        assertFalse(pup.isShowing());
        assertTrue(historyDatabase.getHistory().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("http://visited.example/"));
        // Clearing cached pages removes files lying directly in the cache dir.
        assertFalse(cached.exists());

        settings.findViewById(R.id.clearData).performClick();
        idle();
        // The left button dismisses the popup without clearing anything.
        latestPopup().getContentView().findViewById(R.id.BottomLeftBtn).performClick();
        idle();
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void downloadsListTheSavedImages() throws Exception {
        // imageDir is shared with other tests, so old files are deleted first to start from an
        // empty folder.
        File dir = new File(FileUtils.imageDir);
        File[] old = dir.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        DownloadListActivity downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.emptyText).getVisibility());
        dir.mkdirs();
        assertTrue(new File(dir, "saved.png").createNewFile());
        // The screen is built again after the file is added, as the first one showed only the
        // empty text.
        downloads = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
        // Rows hold file names, not full paths.
        assertEquals("saved.png", ((ListView) downloads.findViewById(R.id.downloadList)).getItemAtPosition(0));
    }
}
