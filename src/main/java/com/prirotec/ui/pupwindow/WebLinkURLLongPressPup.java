/*
 * Builds the long-press popup for a hyperlink on a web page, offering open in new tab or behind,
 * bookmark, share, copy and report for one URL. setLinkData stores the link URL and title, and
 * setOpenUrlListener supplies the handler for tab opening. After the base window inflates the
 * layout, initContent binds every button to onClick, and each action reads the stored linkUrl and
 * linkTitle. Bookmarking consults the history database first, and reporting consults the local
 * report table first.
 */
package com.prirotec.ui.pupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.api.Api;
import com.prirotec.database.HistoryDatabase;
import com.prirotec.database.LiteOrmDBUtil;
import com.prirotec.entity.ReportNotesModel;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.ui.activities.MainActivity;
import com.prirotec.ui.runnables.BookMarkUpdater;
import com.prirotec.utils.ToastUtil;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebLinkURLLongPressPup extends BasePupWindow implements View.OnClickListener{

    public LinearLayout openNewTabBtn;
    public LinearLayout openBehindBtn;
    public LinearLayout addBookmarkBtn;
    public LinearLayout shareUrlBtn;
    public LinearLayout copyUrlBtn;
    public LinearLayout reportAdsBtn;

    /**
     * Set by casting the constructor argument; anything other than a MainActivity fails with
     * ClassCastException.
     */
    MainActivity activity;
    private OnWebOpenUrlListener openUrlListener;
    private String linkUrl;
    private String linkTitle;
    /**
     * Codes the handler turns into report toasts; reportLink hands this popup to
     * ReportLinkCallback.
     */
    protected final int msgReportSucceed = 1024;
    protected final int msgReportFailed = 1025;

    /**
     * Runs on the main looper so toasts requested from other threads appear on the UI thread;
     * unknown codes are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgReportSucceed:
                    ToastUtil.showAppToast(activity.getString(R.string.ToastReportSucceed));
                    break;
                case msgReportFailed:
                    ToastUtil.showAppToast(activity.getString(R.string.ToastReportFailed));
                    break;
            }
        }
    };

    public interface OnWebOpenUrlListener {
        void openInNewTab(String url);

        void openBehind(String url);
    }

    public WebLinkURLLongPressPup(Activity context) {
        super();
        activity = (MainActivity) context;
    }


    /**
     * Null, empty and the fixed excluded URL do nothing. A URL that isInHistory reports as present
     * gets an exists toast; otherwise the success toast shows before the BookMarkUpdater thread
     * starts, so it does not reflect how the write turns out.
     */
    private void addBookmarkIfNew(String title, String url){
        if (url != null && url.length() > 0 && !url.equals("http://start.example/")) {
            if(isInHistory(url)){
                ToastUtil.showToast(activity,"This bookmark exists");
            }else{
                ToastUtil.showToast(activity, "Add success");
                //触发线程,添加数据库
                new Thread(new BookMarkUpdater(BrowserApplication.getInstance(),title, url)).start();
            }
        }
    }

    /**
     * Plain-text ACTION_SEND, so the user picks the receiving app.
     */
    private void shareText(String url){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(i);
    }

    /**
     * Reports a URL only once as far as the local ReportNotesModel table knows: an earlier row
     * stops with a toast, otherwise title and url go to Api.reportAd.
     */
    private void reportLink (String title, final String url){
        List<ReportNotesModel> reportLinkSearchResult = LiteOrmDBUtil.queryByWhere(ReportNotesModel.class, "url", new String[]{url});

        if ( reportLinkSearchResult != null && reportLinkSearchResult.size() > 0) {
            ToastUtil.showToast(activity, "Already reported");
            return;
        }
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("title", title);
        reportParams.put("url", url);
        Api.reportAd(reportParams, new ReportLinkCallback(this, title, url));
    }

    /**
     * API levels above 11 use ClipData and 11 and below the older text clipboard, both through the
     * application context.
     */
    private void copyToClipboard(String string){
        if(Build.VERSION.SDK_INT > 11)
        {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) BrowserApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, string);
            clipboard.setPrimaryClip(clip);
        }
        else
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) BrowserApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(string);
        }
    }

    /**
     * Must run after contentView is inflated; every action button routes to onClick.
     */
    private void bindViews(){
        openNewTabBtn = ButterKnife.findById(contentView, R.id.OpenInNewTab);
        openBehindBtn = ButterKnife.findById(contentView, R.id.OpenBehind);
        addBookmarkBtn = ButterKnife.findById(contentView, R.id.AddBookmarks);
        shareUrlBtn = ButterKnife.findById(contentView, R.id.ShareUrl);
        copyUrlBtn = ButterKnife.findById(contentView, R.id.CopyUrl);
        reportAdsBtn = ButterKnife.findById(contentView, R.id.ReportAds);

        openNewTabBtn.setOnClickListener(this);
        openBehindBtn.setOnClickListener(this);
        addBookmarkBtn.setOnClickListener(this);
        shareUrlBtn.setOnClickListener(this);
        copyUrlBtn.setOnClickListener(this);
        reportAdsBtn.setOnClickListener(this);
    }

    public void setOpenUrlListener(OnWebOpenUrlListener listener){
        this.openUrlListener = listener;
    }

    public void setLinkData(String url, String title){
        this.linkUrl = url;
        this.linkTitle = title;
    }

    @Override
    protected void onTitleClicked(){
        dismiss();
        activity.openUrl(linkUrl);
    }

    //判断这个url是否在数据库中已经保存过了
    public boolean isInHistory(String url) {
        // Starts at true, so an empty URL or about:blank counts as already present and is never
        // added; any other URL is checked with isBookmarked. The database is opened on each call
        // and closed before returning.
        HistoryDatabase historyDatabase = new HistoryDatabase(BrowserApplication.getInstance());
        boolean isHistory = true;
        if (!TextUtils.isEmpty(url) && !url.equals("about:blank") && !url.equals("about:blank")) {
            isHistory = historyDatabase.isBookmarked(url);
        }
        historyDatabase.close();
        return isHistory;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_web_linkurl_long_press_pup;
    }

    @Override
    protected void initContent() {
        // The bottom bar is hidden and the title is held to one ellipsized line.
        setBottomBarVisibility(View.GONE);
        TextView pupTitle = getPupTitle();
        pupTitle.setLines(1);
        pupTitle.setEllipsize(TextUtils.TruncateAt.END);

        bindViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.OpenInNewTab:
                // Open buttons act only when a listener is set; otherwise the popup stays open.
                if(openUrlListener!=null){

                    FlurryAgent.logEvent("longclick_url_opennewtab");

                    dismiss();
                    openUrlListener.openInNewTab(linkUrl);
                }
                break;
            case R.id.OpenBehind:
                if(openUrlListener!=null){

                    FlurryAgent.logEvent("longclick_url_openbehind");

                    dismiss();
                    openUrlListener.openBehind(linkUrl);
                }
                break;
            case R.id.AddBookmarks:
                // Dismisses and logs even when addBookmarkIfNew then ignores the URL.
                dismiss();

                FlurryAgent.logEvent("longclick_url_addbookmark");

                addBookmarkIfNew(linkTitle, linkUrl);
                break;
            case R.id.ShareUrl:
                // Sharing leaves the popup open, unlike copy and report, which dismiss first; all
                // three skip an empty URL.
                if(!TextUtils.isEmpty(linkUrl)){

                    FlurryAgent.logEvent("longclick_url_share");

                    shareText(linkUrl);
                }
                break;
            case R.id.CopyUrl:
                if(!TextUtils.isEmpty(linkUrl)) {
                    dismiss();

                    FlurryAgent.logEvent("longclick_url_copy");

                    copyToClipboard(linkUrl);
                }
                break;
            case R.id.ReportAds:
                if(!TextUtils.isEmpty(linkUrl)) {
                    dismiss();

                    FlurryAgent.logEvent("longclick_url_reportad");

                    reportLink(linkTitle, linkUrl);
                }
                break;
            default:
                break;
        }
    }
}
