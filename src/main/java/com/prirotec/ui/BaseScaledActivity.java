/*
 * Base screen that sets the layout from getLayoutId, binds views with ButterKnife, scales the
 * content view and applies the stored full-screen preference, then calls initView and initData
 * during onCreate. Each screen registers itself with BrowserApplication on create and unregisters
 * on destroy, so the application can finish every open screen. It also offers helpers for titles,
 * the soft keyboard, window alpha, opening screens, and toasts posted through a main-looper
 * handler.
 */
package com.prirotec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.utils.PreferencesUtil;
import com.prirotec.utils.ScreenUtil;
import com.flurry.android.FlurryAgent;

public abstract class BaseScaledActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request code for which onActivityResult re-reads the full-screen preference; callers of
     * openActivityForResult pass it to get that refresh.
     */
    protected final int defaultCode = 0;
    public Context context;
    /**
     * The same value is also the message code for toasts sent by postMessage.
     */
    protected final int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;

    /**
     * Bound to the main looper, so postMessage can be called from a background thread and the
     * toast still shows on the UI thread; messages with any other what are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == fullScreenFlag) {
                Toast.makeText(BaseScaledActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Values run from 0, fully transparent, to 1, opaque; the change applies only once the
        // attributes are set back on the window.
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    protected void showSoftKeyboard(View editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
        editText.requestFocus();
    }

    public void openActivity(Class<?> pClass) {
        // context is assigned in onCreate, so these helpers need onCreate to have run first.
        startActivity(new Intent(context, pClass));
    }

    public void openActivityForResult(Class<?> pClass, int requestCode) {
        startActivityForResult(new Intent(context, pClass), requestCode);
    }


    public void postMessage(String s) {
        final Message m = new Message();
        m.what = fullScreenFlag;
        m.obj = s;
        handler.sendMessage(m);
    }


    public void setLeftText(int id) {
        TextView leftText = ButterKnife.findById(this, R.id.leftText);
        if (leftText != null) {
            leftText.setText(getResources().getString(id));
        }
    }

    @Override
    public void setTitle(int id) {
        setTitleText(getResources().getString(id));
    }

    public void setTitleText(String s) {
        TextView title = ButterKnife.findById(this, R.id.titleText);
        if (title != null) {
            title.setText(s);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so finishAllActivities can reach this screen from the
        // start of its life.
        BrowserApplication.addActivity(this);
        super.onCreate(savedInstanceState);
        context = this;

        // Order matters: the layout must exist before ButterKnife binds it and before scaling, and
        // subclasses' initView and initData run only once fields are bound.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        ScreenUtil.scale(ButterKnife.findById(this, android.R.id.content));
        // The preference defaults to true, so with nothing stored the screen starts full screen.
        setFullScreen(PreferencesUtil.getBoolean(this, "full_screen", true));
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only defaultCode re-reads the full-screen preference on return.
            case defaultCode:
                setFullScreen(PreferencesUtil.getBoolean(this, "full_screen", true));
                break;
        }
    }

    protected void setLeftTextString(final String text) {
        TextView leftText = ButterKnife.findById(this, R.id.leftText);
        if (leftText != null) {
            leftText.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        BrowserApplication.removeActivity(this);
        super.onDestroy();
    }

    public void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 0 means no enter animation for the screen shown next.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void setFullScreen(boolean enable) {
        if (enable) {
            getWindow().setFlags(fullScreenFlag, fullScreenFlag);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Turning off masks the full-screen bit out of the attribute flags, then also drops
            // FLAG_LAYOUT_NO_LIMITS so content is no longer laid out past the screen decorations.
            attrs.flags &= (~fullScreenFlag);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void hideSoftKeyboard(View v) {
        v.clearFocus();
        /* 隐藏软键盘 */
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
