/*
 * Runs the browser. The address bar's text goes through go to openUrl, which loads it in the
 * current WebView tab or creates the first one. tabs and currentTab form the tab state: showTab
 * makes one tab visible and hides the start screen, and the long-press popups add tabs beside the
 * current one through the listener methods. TabClient filters every request through the
 * application's shouldBlock and records finished pages in historyDatabase, which showMenu also
 * uses for bookmarks.
 */
package com.prirotec.ui.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.api.Api;
import com.prirotec.database.HistoryDatabase;
import com.prirotec.entity.HomeRecommendInfo;
import com.prirotec.model.adapters.SearchSelectAdapter;
import com.prirotec.ui.BaseScaledActivity;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.ui.fragments.WeatherFragment;
import com.prirotec.ui.pupwindow.MainMenuPupWindow;
import com.prirotec.ui.pupwindow.WebImageLongPressPup;
import com.prirotec.ui.pupwindow.WebLinkURLLongPressPup;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The browser: an address bar with the search engine list, the start screen with the weather, and
 * the tabs, one WebView each, of which only the current one shows.
 */
public class MainActivity extends BaseScaledActivity implements WebLinkURLLongPressPup.OnWebOpenUrlListener,
        WebImageLongPressPup.OnWebOpenUrlListener, View.OnLongClickListener, AdapterView.OnItemClickListener {
    private EditText addressBar;
    private ImageView searchEngineIcon;
    private ListView searchEngineList;
    private View startScreen;
    private ViewGroup webContainer;
    /**
     * Filled once in initData from parallel resource arrays; selected is true for exactly one
     * entry after that.
     */
    private final List<HomeRecommendInfo> searchEngines = new ArrayList<>();
    private SearchSelectAdapter searchSelectAdapter;
    /**
     * Set by onItemClick at startup, so it is never null when go runs.
     */
    private HomeRecommendInfo searchEngine;
    /**
     * The order here is the order used by the tab index. The views inside webContainer may be in a
     * different order, which does not matter because only one is visible.
     */
    private final List<WebView> tabs = new ArrayList<>();
    /**
     * -1 until the first tab is made. After that it stays a valid index, because onBackPressed
     * never removes the last tab.
     */
    private int currentTab = -1;
    /**
     * Opened in initData and kept for the activity's lifetime, so TabClient and the menu can write
     * without reopening.
     */
    private HistoryDatabase historyDatabase;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        addressBar = ButterKnife.findById(this, R.id.addressBar);
        searchEngineIcon = ButterKnife.findById(this, R.id.searchEngineIcon);
        searchEngineList = ButterKnife.findById(this, R.id.searchEngineList);
        startScreen = ButterKnife.findById(this, R.id.startScreen);
        webContainer = ButterKnife.findById(this, R.id.webContainer);
        searchEngineIcon.setOnClickListener(this);
        ButterKnife.findById(this, R.id.goBtn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.menuBtn).setOnClickListener(this);
        // The weather fragment fills the start screen, which shows until the first tab opens.
        getSupportFragmentManager().beginTransaction().add(R.id.startScreen, new WeatherFragment()).commit();
    }

    @Override
    protected void initData() {
        historyDatabase = new HistoryDatabase(this);
        String[] names = getResources().getStringArray(R.array.search_names);
        String[] urls = getResources().getStringArray(R.array.search_urls);
        // search_names, search_urls and search_icons are read by the same index, so they must have
        // the same length and order. A missing icon gives resource id 0.
        TypedArray icons = getResources().obtainTypedArray(R.array.search_icons);
        for (int i = 0; i < names.length; i++) {
            searchEngines.add(new HomeRecommendInfo(names[i], icons.getResourceId(i, 0), urls[i], false));
        }
        icons.recycle();
        searchSelectAdapter = new SearchSelectAdapter(this, searchEngines);
        searchEngineList.setAdapter(searchSelectAdapter);
        searchEngineList.setOnItemClickListener(this);
        // Selects the first engine at startup as if it had been tapped, which needs at least one
        // entry.
        onItemClick(searchEngineList, null, 0, 0);
    }

    /** Chooses the search engine at position: the tick moves to it and its icon shows. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every tick first, so exactly one entry stays selected.
        for (HomeRecommendInfo info : searchEngines) {
            info.selected = false;
        }
        searchEngine = searchEngines.get(position);
        searchEngine.selected = true;
        searchSelectAdapter.notifyDataSetChanged();
        searchEngineIcon.setImageResource(searchEngine.drawable);
        // Choosing an engine also closes the list.
        searchEngineList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchEngineIcon:
                // The engine icon toggles the list open and closed.
                searchEngineList.setVisibility(searchEngineList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.goBtn:
                go();
                break;
            case R.id.menuBtn:
                showMenu();
                break;
        }
    }

    /** Opens a url as typed (http:// added when it has no scheme), or searches words. */
    private void go() {
        String text = addressBar.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text.contains("://")) {
            openUrl(text);
        } else if (text.contains(".") && !text.contains(" ")) {
            openUrl("http://" + text);
        } else {
            // Uri.encode escapes spaces and reserved characters, so the search url must end where
            // the query text belongs.
            openUrl(searchEngine.url + Uri.encode(text));
        }
        hideSoftKeyboard(addressBar);
    }

    private WebView newTab(String url) {
        // Each tab has its own WebView with JavaScript on, a TabClient for blocking and history,
        // and this activity for long presses.
        WebView tab = new WebView(this);
        tab.getSettings().setJavaScriptEnabled(true);
        tab.setWebViewClient(new TabClient());
        tab.setOnLongClickListener(this);
        // The view is added already visible; the caller's showTab then hides every other tab.
        webContainer.addView(tab, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tab.loadUrl(url);
        return tab;
    }

    private void showTab(int index) {
        currentTab = index;
        // Hides every tab except index, so switching tabs keeps their pages loaded.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        startScreen.setVisibility(View.GONE);
        webContainer.setVisibility(View.VISIBLE);
    }

    /** Loads the url in the current tab, the first tab when there is none. */
    public void openUrl(String url) {
        // With no tab yet, the first one is made at index 0; otherwise the current tab navigates
        // and is shown again, which also hides the start screen.
        if (currentTab < 0) {
            tabs.add(newTab(url));
            showTab(0);
        } else {
            tabs.get(currentTab).loadUrl(url);
            showTab(currentTab);
        }
    }

    @Override
    public void openInNewTab(String url) {
        // Inserts right after the current tab and switches to it; with tabs [A, B] and B current
        // at 1, the new tab goes to 2 and shows.
        tabs.add(currentTab + 1, newTab(url));
        showTab(currentTab + 1);
    }

    /** Adds the tab behind the current one, which stays in front. */
    @Override
    public void openBehind(String url) {
        // Inserting at currentTab pushes the current tab one place up. With [A, B] and B current
        // at 1, the list becomes [A, new, B], and showTab(2) keeps B in front. This needs at least
        // one tab, which is the case whenever a long-press popup is shown.
        tabs.add(currentTab, newTab(url));
        showTab(currentTab + 1);
    }

    @Override
    public void onBackPressed() {
        // Back first goes through the current tab's own history.
        if (currentTab >= 0 && tabs.get(currentTab).canGoBack()) {
            tabs.get(currentTab).goBack();
        } else if (tabs.size() > 1) {
            // A tab with no history left is closed and destroyed when others remain. With three
            // tabs and tab 2 current, tab 1 shows next; when tab 0 closes, the former tab 1, now
            // at 0, shows.
            WebView tab = tabs.remove(currentTab);
            webContainer.removeView(tab);
            tab.destroy();
            showTab(Math.max(currentTab - 1, 0));
        } else {
            // Only the last tab with no history left lets back reach the activity.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        WebView tab = (WebView) v;
        WebView.HitTestResult result = tab.getHitTestResult();
        // For a link this is its url. For an image, or an image inside a link, it is the image's
        // source url.
        String url = result.getExtra();
        switch (result.getType()) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                WebLinkURLLongPressPup linkPup = new WebLinkURLLongPressPup(this);
                linkPup.setOpenUrlListener(this);
                linkPup.setLinkData(url, tab.getTitle());
                linkPup.setTitle(url);
                linkPup.showAt(getWindow());
                return true;
            case WebView.HitTestResult.IMAGE_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                WebImageLongPressPup imagePup = new WebImageLongPressPup(this);
                imagePup.setOpenUrlListener(this);
                imagePup.setImageData(url, tab.getTitle());
                imagePup.setTitle(url);
                imagePup.showAt(getWindow());
                return true;
        }
        // Returning false lets the WebView handle other long presses, such as text selection, as
        // usual.
        return false;
    }

    /** The bookmark and report items act on the current page, and only when one shows. */
    private void showMenu() {
        final MainMenuPupWindow menu = new MainMenuPupWindow(this);
        // webContainer becomes visible only through showTab, so this is true only when a tab
        // exists and currentTab is valid.
        boolean onPage = webContainer.getVisibility() == View.VISIBLE;
        menu.setAddToBookmarksEnabled(onPage);
        menu.setReportAdsEnabled(onPage);
        if (onPage) {
            // url and title are captured when the menu opens, so the actions apply to that page
            // even if the tab moves on before the tap.
            final String url = tabs.get(currentTab).getUrl();
            final String title = tabs.get(currentTab).getTitle();
            menu.updateBookmarkState(url);
            menu.setAddToBookmarksListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    // A true result from updateBookmarkState removes the bookmark and a false one
                    // adds it, so the item toggles.
                    if (menu.updateBookmarkState(url)) {
                        historyDatabase.deleteBookmark(url);
                    } else {
                        historyDatabase.addBookmark(title, url);
                    }
                }
            });
            menu.setReportAdsListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menu.dismiss();
                    reportAd(title, url);
                }
            });
        }
        menu.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.7f);
    }

    private void reportAd(String title, String url) {
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("title", title);
        reportParams.put("url", url);
        Api.reportAd(reportParams, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postMessage(getString(R.string.ToastReportFailed));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful reads only the status code, which is still there after close
                // releases the body.
                response.close();
                postMessage(getString(response.isSuccessful() ? R.string.ToastReportSucceed : R.string.ToastReportFailed));
            }
        });
    }

    /** Opens the url that the bookmarks and history screen returns. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Any result with RESULT_OK and a url extra is opened in the current tab.
            openUrl(data.getStringExtra("url"));
        }
    }

    /**
     * Asks the ad-block engine about every request of the tab and records each visited page.
     */
    private class TabClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            int query = url.indexOf('?');
            Map<String, String> headers = request.getRequestHeaders();
            if (BrowserApplication.getInstance().shouldBlock(query < 0 ? url : url.substring(0, query),
                    query < 0 ? null : url.substring(query + 1), headers.get("Referer"), headers.get("Accept"))) {
                // A blocked request gets an empty text body instead of going to the network; null
                // below lets the WebView load normally. This method runs on a WebView worker
                // thread, not the UI thread.
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
            }
            return null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Records pages that finish in every tab, background tabs included.
            historyDatabase.addHistory(view.getTitle(), url);
            // Only the visible tab's page updates the address bar.
            if (view == tabs.get(currentTab)) {
                addressBar.setText(url);
            }
        }
    }
}
