/*
 * Builds the long-press popup shown for an image on a web page, with two tabs: an image tab (view,
 * save, share, report) and a link tab (open in new tab or behind, bookmark, share, copy, report).
 * The caller stores the URL and page title through setImageData and can add a listener through
 * setOpenUrlListener. The base window then inflates the layout and calls initContent, which binds
 * the views and starts on the image tab. Every action in onClick reads the shared imageUrl and
 * pageTitle fields, and most dismiss the popup before acting, while toasts are routed through a
 * main-looper handler.
 */
package com.prirotec.ui.pupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.api.Api;
import com.prirotec.common.MD5;
import com.prirotec.database.LiteOrmDBUtil;
import com.prirotec.entity.ReportNotesModel;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.ui.activities.ImagePagerActivity;
import com.prirotec.ui.activities.MainActivity;
import com.prirotec.ui.runnables.BookMarkUpdater;
import com.prirotec.utils.FileUtils;
import com.prirotec.utils.ToastUtil;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebImageLongPressPup extends BasePupWindow implements View.OnClickListener {

    /**
     * The two tab headers; each is clickable and carries an underline drawable that marks which
     * tab is active.
     */
    TextView titleImageText;
    TextView titleLinkText;
    /**
     * leftPanel holds the image actions and rightPanel the link actions; after initContent or a
     * tab click exactly one of them is visible.
     */
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;
    public LinearLayout viewImageBtn;
    public LinearLayout saveImageBtn;
    public LinearLayout shareImageBtn;
    public LinearLayout reportImageBtn;
    public LinearLayout openNewTabBtn;
    public LinearLayout openBehindBtn;
    public LinearLayout addBookmarkBtn;
    public LinearLayout shareUrlBtn;
    public LinearLayout copyUrlBtn;
    public LinearLayout reportAdsBtn;

    /**
     * Set in the constructor by a cast and used for toasts, strings, opening URLs and starting
     * activities.
     */
    MainActivity activity;
    private OnWebOpenUrlListener openUrlListener;
    /**
     * Filled by setImageData; every button reads these fields, so they must be set before the
     * popup is clicked.
     */
    String imageUrl;
    String pageTitle;

    private boolean ready = false;
    final int msgReportSucceed = 1024;
    final int msgReportFailed = 1025;
    final int msgSaveSucceed = 1026;
    protected final int msgBookmarkAdded = 1027;

    /**
     * Bound to the main looper so that a message sent from any thread, such as the bookmark
     * confirmation, shows its toast on the UI thread; codes without a case are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgReportSucceed:
                    ToastUtil.showToast(activity, activity.getString(R.string.ToastReportSucceed));
                    break;
                case msgReportFailed:
                    ToastUtil.showToast(activity, activity.getString(R.string.ToastReportFailed));
                    break;

                case msgSaveSucceed:
                    ToastUtil.showToast(activity, activity.getString(R.string.ToastSaveImageSucceed));
                    break;

                case msgBookmarkAdded:
                    ToastUtil.showToast(activity, "Bookmark added");
                    break;
            }
        }
    };

    public interface OnWebOpenUrlListener {
        void openInNewTab(String url);

        void openBehind(String url);
    }

    /**
     * The activity must be a MainActivity; any other Activity fails the cast with
     * ClassCastException.
     */
    public WebImageLongPressPup(Activity context) {
        super();
        activity = (MainActivity) context;
    }

    /**
     * Hands the text to an implicit ACTION_SEND intent so the system picks the receiving app; here
     * it shares the URL as plain text, not the image bytes.
     */
    private void shareText(String url){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, url);
        activity.startActivity(i);
    }

    /**
     * Looks up earlier reports of this URL in the local ReportNotesModel table and stops with a
     * toast if any row exists; otherwise it posts title and url to Api.reportAd with a
     * ReportImageCallback that receives this popup, the title and the URL.
     */
    final void reportImage(String title, final String url){
        List<ReportNotesModel> reportImageSearchResult =  LiteOrmDBUtil.queryByWhere(ReportNotesModel.class, "url", new String[]{url});
        if ( reportImageSearchResult != null && reportImageSearchResult.size() > 0) {
            ToastUtil.showToast(activity, "Already reported");
            return;
        }
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("title", title);
        reportParams.put("url", url);
        Api.reportAd(reportParams, new ReportImageCallback(this, title, url));
    }

    /**
     * The target file is the MD5 of the imageUrl field plus .png under FileUtils.imageDir, so one
     * URL always maps to one file; if that file exists the download is skipped, otherwise
     * Api.downloadImage runs with a SaveImageCallback holding this popup.
     */
    private void saveImage(String url){
        File file = new File(FileUtils.imageDir +"/"+MD5.encode(imageUrl)+".png");
        if (file.exists()){
            ToastUtil.showAppToast("You have saved this image before.");
            return;
        }
        Api.downloadImage(url, new SaveImageCallback(this));
    }

    /**
     * Null, empty and the one fixed excluded URL are ignored silently. The write runs on a new
     * thread through BookMarkUpdater, and the confirmation message is sent right after starting
     * it, so the toast does not wait for the write.
     */
    private void addBookmark(String title, String url){
        if (url != null && url.length() > 0 && !url.equals("http://start.example/")) {
            //添加逻辑处理到book mark updator里面
            new Thread(new BookMarkUpdater(BrowserApplication.getInstance(), title, url)).start();
            handler.sendEmptyMessage(msgBookmarkAdded);
        }
    }

    /**
     * Versions above 11 use the ClipData based manager, while 11 and lower fall back to the older
     * text ClipboardManager; the application context is used, so dismissing the popup first does
     * not matter.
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
     * Looks views up inside contentView, so it can only run after the base class has inflated the
     * layout, which is why initContent calls it. reportAdsBtn is found here but gets its own
     * listener in initContent.
     */
    private void bindViews(){
        titleImageText = ButterKnife.findById(contentView, R.id.TitleImageBtn);
        titleLinkText = ButterKnife.findById(contentView, R.id.TitleLinkBtn);
        leftPanel = ButterKnife.findById(contentView, R.id.pupLeft);
        rightPanel = ButterKnife.findById(contentView,R.id.pupRight);
        shareImageBtn = ButterKnife.findById(contentView, R.id.ShareImage);
        saveImageBtn = ButterKnife.findById(contentView, R.id.SaveImage);
        viewImageBtn = ButterKnife.findById(contentView, R.id.ViewImage);
        reportImageBtn = ButterKnife.findById(contentView, R.id.ReportImageAds);


        titleImageText.setOnClickListener(this);
        titleLinkText.setOnClickListener(this);
        shareImageBtn.setOnClickListener(this);
        saveImageBtn.setOnClickListener(this);
        viewImageBtn.setOnClickListener(this);
        reportImageBtn.setOnClickListener(this);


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
    }

    /**
     * The underline width must match the header's measured width, which is zero until layout, so
     * the drawables are built in a one-shot global layout listener.
     */
    private void styleUnderlinesOnLayout() {
        titleImageText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove this immediately, also makes sure it does not run twice
                titleImageText.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int width = titleImageText.getWidth();

                ColorDrawable underlineBlack = new ColorDrawable(Color.parseColor("#797979"));
                // setCompoundDrawables draws nothing without bounds, so each drawable gets the
                // view width and a height of 3 pixels.
                underlineBlack.setBounds(0, 0, width, 3);
                // Starts with the darker underline on the image header and the white one on the
                // link header, matching the image tab that initContent shows.
                titleImageText.setCompoundDrawables(null, null, null, underlineBlack);

                ColorDrawable underlineWhite = new ColorDrawable(Color.parseColor("#FFFFFF"));
                underlineWhite.setBounds(0, 0, width, 3);
                titleLinkText.setCompoundDrawables(null, null, null, underlineWhite);

                //键为tag id，值为ColorDrawable
                titleImageText.setTag(R.id.image_pup_underline_white_tag, underlineWhite);
                // Both headers store the same two drawable instances, so onClick can read either
                // view's tag and swap them without building new drawables. Until this listener has
                // run the tags are null, and a tab click then removes the underline.
                titleLinkText.setTag(R.id.image_pup_underline_white_tag, underlineWhite);

                titleImageText.setTag(R.id.image_pup_underline_black_tag, underlineBlack);
                titleLinkText.setTag(R.id.image_pup_underline_black_tag, underlineBlack);
            }
        });
    }

    @Override
    public void showAt(Window window) {
        super.showAt(window);
    }

    public void setOpenUrlListener(OnWebOpenUrlListener listener){
        this.openUrlListener = listener;
    }

    public void setImageData(String imageUrl, String pageTitle) {
        this.imageUrl = imageUrl;
        this.pageTitle = pageTitle;
    }

    /**
     * Called by the base window when its title is clicked; opens the image URL itself in the main
     * activity.
     */
    @Override
    protected void onTitleClicked(){
        dismiss();

        FlurryAgent.logEvent("longclick_image_url");

        activity.openUrl(imageUrl);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_web_image_long_press_pup;
    }

    @Override
    protected void initContent() {
        // The bottom bar is hidden and the popup title is limited to one line that ends in an
        // ellipsis.
        setBottomBarVisibility(View.GONE);
        TextView pupTitle = getPupTitle();
        pupTitle.setLines(1);
        pupTitle.setEllipsize(TextUtils.TruncateAt.END);

        bindViews();
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.GONE);

        // The link tab's report button dismisses, logs, and checks the report table for this image
        // URL before calling reportImage, which runs its own lookup as well.
        reportAdsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();

                FlurryAgent.logEvent("longclick_image_reportads");

                List<ReportNotesModel> reportImageSearchResult =  LiteOrmDBUtil.queryByWhere(ReportNotesModel.class, "url=", new String[]{imageUrl});
                if(reportImageSearchResult != null && reportImageSearchResult.size()>0){
                    ToastUtil.showAppToast("Already reported");
                    return;
                }
                reportImage(pageTitle, imageUrl);
            }
        });

        //添加下划线
        styleUnderlinesOnLayout();
    }

    @Override
    public void onClick(View v) {
        // With no image URL nothing runs, not even a tab switch; only a short toast appears.
        if(TextUtils.isEmpty(imageUrl)){
            ToastUtil.showAppToast("fail");
        }else{
            switch (v.getId()){
                // Tab switches toggle the panels and swap the cached underline drawables while the
                // popup stays open.
                case R.id.TitleImageBtn:
                    leftPanel.setVisibility(View.VISIBLE);
                    rightPanel.setVisibility(View.GONE);

                    titleImageText.setCompoundDrawables(null, null, null, (ColorDrawable)titleImageText.getTag(R.id.image_pup_underline_black_tag));
                    titleLinkText.setCompoundDrawables(null, null, null, (ColorDrawable)titleImageText.getTag(R.id.image_pup_underline_white_tag));
                    break;
                case R.id.TitleLinkBtn:
                    leftPanel.setVisibility(View.GONE);
                    rightPanel.setVisibility(View.VISIBLE);

                    titleLinkText.setCompoundDrawables(null, null, null, (ColorDrawable)titleLinkText.getTag(R.id.image_pup_underline_black_tag));
                    titleImageText.setCompoundDrawables(null, null, null, (ColorDrawable)titleImageText.getTag(R.id.image_pup_underline_white_tag));
                    break;
                case R.id.ShareImage:
                    dismiss();

                    FlurryAgent.logEvent("longclick_image_share");

                    shareText(imageUrl);
                    break;
                case R.id.SaveImage:
                    dismiss();

                    FlurryAgent.logEvent("longclick_image_save");

                    saveImage(imageUrl);
                    break;
                case R.id.ViewImage:
                    dismiss();

                    FlurryAgent.logEvent("longclick_iamge_view");

                    // The viewer receives the single URL as a String extra named imageUrls.
                    Intent imageIntent = new Intent(activity, ImagePagerActivity.class);
                    imageIntent.putExtra("imageUrls", imageUrl);
                    activity.startActivity(imageIntent);
                    break;
                case R.id.ReportImageAds:
                    dismiss();

                    FlurryAgent.logEvent("longclick_image_reportads");

                    List<ReportNotesModel> reportImageSearchResult =  LiteOrmDBUtil.queryByWhere(ReportNotesModel.class, "url=", new String[]{imageUrl});
                    if(reportImageSearchResult != null && reportImageSearchResult.size()>0){
                        Log.e("WebImageLongPressPup", "onClick: >>>>" + reportImageSearchResult.size());
                        ToastUtil.showAppToast("Already reported");
                        return;
                    }
                    reportImage(pageTitle, imageUrl);
                    break;
                // Without a listener both open buttons do nothing and the popup stays open.
                case R.id.OpenInNewTab:
                    if (openUrlListener != null) {

                        FlurryAgent.logEvent("longclick_url_opennewtab");

                        dismiss();
                        openUrlListener.openInNewTab(imageUrl);
                    }
                    break;
                case R.id.OpenBehind:
                    if (openUrlListener != null) {

                        FlurryAgent.logEvent("longclick_url_openbehind");

                        dismiss();
                        openUrlListener.openBehind(imageUrl);
                    }
                    break;
                // Link tab actions reuse imageUrl and pageTitle, so the bookmark saved or URL
                // copied is the image address.
                case R.id.AddBookmarks:
                    dismiss();

                    FlurryAgent.logEvent("longclick_url_addbookmark");

                    addBookmark(pageTitle, imageUrl);
                    break;
                case R.id.ShareUrl:
                    dismiss();

                    FlurryAgent.logEvent("longclick_image_share");

                    shareText(imageUrl);
                    break;
                case R.id.CopyUrl:
                    if(!TextUtils.isEmpty(imageUrl)) {
                        dismiss();

                        FlurryAgent.logEvent("longclick_url_copy");

                        copyToClipboard(imageUrl);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
