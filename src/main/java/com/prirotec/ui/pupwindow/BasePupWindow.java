/*
 * Base popup that inflates a shared frame layout, binds its views and places a subclass's own
 * layout into the content area. It dims the host window while shown and restores full opacity on
 * dismiss. Subclasses supply the layout id, a content-setup hook and a title-click handler. The
 * constructor calls getLayoutResId() and initContent() itself, so these run before the subclass
 * constructor body and cannot rely on fields it assigns. Callers show it through showAt(Window),
 * which records the window used for the alpha changes.
 */
package com.prirotec.ui.pupwindow;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adsbrower.R;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.utils.ScreenUtil;

public abstract class BasePupWindow extends PopupWindow {
    protected View contentView;
    @BindView(R.id.LinPupContent) RelativeLayout mContentView;
    @BindView(R.id.BottomBarBtn) LinearLayout mBottomBarBtn;
    @BindView(R.id.BottomRightBtn) TextView mRightBtn;
    private Window window;
    
    public BasePupWindow() {
        final int layoutId = getLayoutResId();
        contentView = LayoutInflater.from(BrowserApplication.getInstance())
                .inflate(R.layout.layout_pup_base, null);
        ButterKnife.bind(this, contentView);
        ScreenUtil.scale(contentView);
        super.setContentView(contentView);
        // A layout id of zero or less leaves the content area empty, so only the shared frame is
        // shown.
        if (layoutId > 0) {
            View content = LayoutInflater.from(BrowserApplication.getInstance())
                    .inflate(layoutId, null);
            ScreenUtil.scale(content);
            mContentView.addView(content);
        }
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        // initContent runs after the subclass layout is added, so subclasses can look up their own
        // views inside contentView.
        initContent();
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(BrowserApplication.getInstance().getResources().getDrawable(R.color.transparent));
    }
    
    private void setWindowAlpha(float alpha) {
        // window stays null until showAt runs, so a dismiss before any showAt changes nothing.
        if(window != null){
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.alpha = alpha;
            window.setAttributes(wl);
        }
    }
    
    public TextView getPupTitle() {
        return ButterKnife.findById(contentView, R.id.PupTitleTex);
    }
    
    /***
     * @param visibility
     *            {@link View#VISIBLE},{@link View#INVISIBLE}
     */
    public void setBottomBarVisibility(int visibility) {
        LinearLayout bottomBar = ButterKnife.findById(contentView, R.id.BottomBarBtn);
        if(bottomBar != null){
            bottomBar.setVisibility(visibility);
        }
    }
    
    protected abstract void initContent();
    
    protected abstract int getLayoutResId();
    
    protected abstract void onTitleClicked();
    
    @OnClick(R.id.PupTitleTex)
    public void clicktitle() {
        onTitleClicked();
    }
    
    public void showAt(Window parent) {
        this.window = parent;
        showAtLocation(parent.getDecorView(), Gravity.CENTER, 0, 0);
        // Dims the caller's window to 0.7 behind the centered popup; the dismiss listener sets it
        // back to 1.
        setWindowAlpha(0.7f);
    }
    
    public void setTitle(String title) {
        TextView tv = ButterKnife.findById(contentView, R.id.PupTitleTex);
        if (tv != null) tv.setText(title);
    }
    
}
