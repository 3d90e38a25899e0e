/*
 * Shared helpers for the Robolectric tests: launching MainActivity, running the API server as a
 * separate JVM process, draining the main looper until async results land, and finding the latest
 * popup and the showing tab. The server process sits in one static field, so startServer and
 * stopServer must alternate.
 */
package com.prirotec;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.adsbrower.R;
import com.prirotec.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestHelper {
    private static Process server;

    /** MainActivity as the launcher starts it. */
    public static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.adsbrower");
        // setup drives create, start and resume, so views exist and are attached before a test
        // touches them.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs `java stubs/server/ApiServer.java` on the port of api_server, serving the placeholder images. */
    public static void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/ApiServer.java",
                "8089", "src/main/res/drawable").redirectErrorStream(true).start();
        // Blocks until the server prints its first line on stdout or stderr, which marks it as
        // ready; a null at end of stream lets the call return anyway.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    public static void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting for the exit frees the port, so a later startServer can bind it again.
        server.waitFor();
    }

    /** Idles the main looper until the condition holds, as callbacks come from okhttp's threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, idling the looper each round so
        // callbacks posted from other threads run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The tab that shows. */
    public static WebView currentTab(MainActivity activity) {
        ViewGroup tabs = activity.findViewById(R.id.webContainer);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Returns the first visible child, or null when none shows, such as while the start
            // screen is up.
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (WebView) tabs.getChildAt(i);
            }
        }
        return null;
    }
}
