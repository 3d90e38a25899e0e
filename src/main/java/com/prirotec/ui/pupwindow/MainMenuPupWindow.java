/*
 * Bottom menu popup for the main browser screen. It inflates and scales the menu layout, binds its
 * icon and label views, and wires fixed items for bookmarks and history, settings, downloads and
 * quitting. Each fixed item dismisses the popup, opens its target and logs an analytics event. The
 * caller supplies click handlers for the add-to-bookmarks and report-ads items, and can enable or
 * disable them and refresh the bookmark label for the current URL. Dismissing restores the
 * activity window's alpha to full.
 */
package com.prirotec.ui.pupwindow;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.database.HistoryDatabase;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.ui.activities.DownloadListActivity;
import com.prirotec.ui.activities.HistoryAndBookMarkActivity;
import com.prirotec.ui.activities.MainActivity;
import com.prirotec.ui.activities.preferences.SettingActivity;
import com.prirotec.utils.ScreenUtil;
import com.flurry.android.FlurryAgent;

public class MainMenuPupWindow extends PopupWindow {

    private View contentView;

    @BindView(R.id.iconAddBookmark) ImageView mIconAddBookmark;
    @BindView(R.id.iconAddBookmarkTex) TextView mIconAddBookmarkTex;
    @BindView(R.id.iconReportAds) ImageView mIconReportAds;
    @BindView(R.id.iconReportAdsTex) TextView mIconReportAdsTex;
    @BindView(R.id.addToBookmarks) LinearLayout mAddToBookmarks;
    @BindView(R.id.reportAds) LinearLayout mReportAds;

    public MainMenuPupWindow(final MainActivity activity) {
        initView(activity);
    }

    private void initView(final MainActivity activity) {
        contentView = LayoutInflater.from(activity).inflate(
                R.layout.bottom_menu_popwindow,
                null, false);
        ScreenUtil.scale(contentView);
        // Binding must follow inflation because the bound fields are looked up inside contentView.
        ButterKnife.bind(this,contentView);
        setContentView(contentView);
        setAnimationStyle(R.style.AnimationPreview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The check skips the alpha reset when the activity has no window.
                if (activity.getWindow() != null) {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    activity.getWindow().setAttributes(params);
                }
            }
        });
        contentView.findViewById(R.id.bookmarkAndHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(activity, HistoryAndBookMarkActivity.class);
                // The settings item also uses request code 0, so results from both arrive under
                // the same code.
                activity.startActivityForResult(intent, 0);
                FlurryAgent.logEvent("click_menu_bookmarkandhistory");
            }
        });
        contentView.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.openActivityForResult(SettingActivity.class, 0);
                FlurryAgent.logEvent("click_menu_settings");
            }
        });
        contentView.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                BrowserApplication.finishAllActivities();
                FlurryAgent.logEvent("click_menu_quit");
            }
        });
        contentView.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Downloads is started without a result request, unlike the bookmarks and settings
                // items.
                activity.startActivity(new Intent(activity, DownloadListActivity.class));
                FlurryAgent.logEvent("click_menu_downloads");
            }
        });
    }

    public void setAddToBookmarksListener(View.OnClickListener listener) {
        // Looks up the same view that is bound to mAddToBookmarks and replaces any listener it
        // had.
        contentView.findViewById(R.id.addToBookmarks).setOnClickListener(listener);
    }

    public void setAddToBookmarksEnabled(boolean enabled) {
        mAddToBookmarks.setEnabled(enabled);
        mIconAddBookmark.setEnabled(enabled);
        // The enabled and disabled states differ in whether the row and icon respond, and in the
        // label's text color.
        if (enabled) {
            mIconAddBookmarkTex.setTextColor(Color.parseColor("#3a3a3a"));
        } else {
            mIconAddBookmarkTex.setTextColor(Color.parseColor("#C1C1C1"));
        }
    }

    public boolean updateBookmarkState(String url) {
        HistoryDatabase historyDatabase = new HistoryDatabase(BrowserApplication.getInstance());
        // Empty URLs and the two about: pages return true at once and leave the label as it was;
        // the HistoryDatabase created above is not queried.
        if (TextUtils.isEmpty(url) || url.equals("about:blank") || url.equals("about:start")) {
            return true;
        } else {
            // Otherwise the label follows the database: a bookmarked URL shows the delete text and
            // returns true, and any other URL shows the add text and returns false.
            boolean isBookmarked = historyDatabase.isBookmarked(url);
            if (isBookmarked) {
                mIconAddBookmarkTex.setText("Delete bookmark");
            } else {
                mIconAddBookmarkTex.setText("Add to bookmarks");
            }
            return isBookmarked;
        }
    }

    public void setReportAdsListener(View.OnClickListener listener) {
        contentView.findViewById(R.id.reportAds).setOnClickListener(listener);
    }

    public void setReportAdsEnabled(boolean enabled) {
        // Mirrors setAddToBookmarksEnabled for the report-ads row, icon and label.
        mReportAds.setEnabled(enabled);
        mIconReportAds.setEnabled(enabled);
        if (enabled) {
            mIconReportAdsTex.setTextColor(Color.parseColor("#3a3a3a"));
        } else {
            mIconReportAdsTex.setTextColor(Color.parseColor("#C1C1C1"));
        }
    }
}
