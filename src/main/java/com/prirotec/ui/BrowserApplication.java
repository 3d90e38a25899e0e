/*
 * Application object that sets up screen scaling, analytics, the data cache, the HTTP client and
 * the database, then starts the Adblock Plus engine on a background thread. It keeps a static list
 * of open activities that the base screens add and remove themselves from, so finishAllActivities
 * can close them newest first and stop the engine. shouldBlock turns a request's URL, query,
 * referrer and MIME type into an Adblock Plus content type and referrer chain and asks the engine
 * whether to block it.
 */
package com.prirotec.ui;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.prirotec.database.LiteOrmDBUtil;
import com.prirotec.utils.ACache;
import com.prirotec.utils.ScreenUtil;
import com.flurry.android.FlurryAgent;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.adblockplus.android.ABPEngine;
import org.adblockplus.android.ReferrerMapping;
import org.adblockplus.libadblockplus.FilterEngine.ContentType;

public class BrowserApplication extends Application {
    /**
     * Set in onCreate; static helpers such as finishAllActivities rely on it.
     */
    public static BrowserApplication instance;

    public static BrowserApplication getInstance() {
        return instance;
    }

    private static final Pattern jsPattern = Pattern.compile("\\.js$", Pattern.CASE_INSENSITIVE);
    private static final Pattern cssPattern = Pattern.compile("\\.css$", Pattern.CASE_INSENSITIVE);
    /**
     * Patterns are anchored at the end and case-insensitive, so "/a/LOGO.PNG" matches the image
     * pattern but "/a.png/x" does not.
     */
    private static final Pattern imagePattern = Pattern.compile("\\.(?:gif|png|jpe?g|bmp|ico)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern fontPattern = Pattern.compile("\\.(?:ttf|woff)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern htmlPattern = Pattern.compile("\\.html?$", Pattern.CASE_INSENSITIVE);

    /**
     * Null until the thread started in startEngine finishes building it, and again after
     * stopEngine; shouldBlock lets every request through while it is null.
     */
    ABPEngine abpEngine;

    /**
     * Records which page requested each URL, so buildReferrerChain can produce the chain of
     * referrers for later requests.
     */
    private final ReferrerMapping referrerMapping = new ReferrerMapping();
    private static List<Activity> activities;
    public static ACache cache;

    public static void addActivity(Activity pActivity) {
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.add(pActivity);
    }

    public static void removeActivity(Activity pActivity) {
        if (activities != null) {
            activities.remove(pActivity);
        }
    }

    public static void finishAllActivities() {
        try {
            // Walks from the end so the most recently opened activity finishes first.
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (activity != null) {
                    activity.finish();
                }
            }
            instance.stopEngine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean shouldBlock(String url, String query, String referrer, String type) {
        if (abpEngine == null) {
            return false;
        }

        String fullUrl = url;
        if (!TextUtils.isEmpty(query)) {
            fullUrl = url + "?" + query;
        }
        if (referrer != null) {
            referrerMapping.add(fullUrl, referrer);
        }

        ContentType contentType = null;

        // The MIME type wins over the extension: a type containing "text/css" makes a request
        // STYLESHEET whatever its path ends with.
        if (type != null) {
            if (type.contains("text/css")) {
                contentType = ContentType.STYLESHEET;
            } else if (type.contains("image/*")) {
                contentType = ContentType.IMAGE;
            } else if (type.contains("text/html")) {
                contentType = ContentType.SUBDOCUMENT;
            }
        }

        // Fall back to the file extension of the URL without its query
        if (contentType == null) {
            if (jsPattern.matcher(url).find()) {
                contentType = ContentType.SCRIPT;
            } else if (cssPattern.matcher(url).find()) {
                contentType = ContentType.STYLESHEET;
            } else if (imagePattern.matcher(url).find()) {
                contentType = ContentType.IMAGE;
            } else if (fontPattern.matcher(url).find()) {
                contentType = ContentType.FONT;
            } else if (htmlPattern.matcher(url).find()) {
                contentType = ContentType.SUBDOCUMENT;
            }
        }

        if (contentType == null) {
            contentType = ContentType.OTHER;
        }

        // We have to use an array instead of a list.
        List<String> referrerChainList = referrerMapping.buildReferrerChain(referrer);
        String[] referrerChain = referrerChainList.toArray(new String[referrerChainList.size()]);

        return abpEngine.matches(fullUrl, contentType, referrerChain);
    }

    public String getVersionName() {
        String version = "";
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return version;
    }

    public void startEngine() {
        if (abpEngine == null) {
            // The engine is built on a new thread from the files directory, so this returns at
            // once and abpEngine stays null until construction ends.
            final File directory = getFilesDir();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    abpEngine = new ABPEngine(directory.getAbsolutePath());
                }
            }).start();
        }
    }

    public void stopEngine() {
        if (abpEngine != null) {
            // The engine is disposed before the field is cleared, and shouldBlock stops consulting
            // it once the field is null.
            abpEngine.dispose();
            abpEngine = null;
            Log.i("browser", "stopEngine");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ScreenUtil.init(this);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setLogEnabled(false);

        // Must be set before ACache.get(instance) below, which receives this field.
        instance = this;

        cache = ACache.get(instance); // 数据缓存
        // okHttp网络请求
        OkHttpUtils.init(this);

        LiteOrmDBUtil.init(this);

        startEngine();
    }
}
