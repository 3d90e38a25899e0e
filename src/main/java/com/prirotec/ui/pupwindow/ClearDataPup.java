/*
 * Popup that lets the user pick which kinds of browsing data to erase, then erases them through
 * ClearDataBaseUtils. Tapping a row in the layout toggles its checkbox. The left bottom button
 * closes the popup, and the right one clears every checked kind and dismisses. Row and checkbox
 * views are looked up during initContent(), which the base constructor calls, so they exist before
 * any click can arrive.
 */
package com.prirotec.ui.pupwindow;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.adsbrower.R;
import com.prirotec.database.ClearDataBaseUtils;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.utils.ToastUtil;

public class ClearDataPup extends BasePupWindow implements View.OnClickListener {
    
    LinearLayout historyRow, cachedPageRow, locationRow, passwordRow,
            cookiesRow;
    private CheckBox historyCheck, cachedPageCheck, locationCheck,
            passwordCheck, cookiesCheck;
    
    private Context context;

    /**
     * context is assigned only after the base constructor has finished, so it is used by the
     * button handlers and not during content setup.
     */
    public ClearDataPup(Context context) {
        this.context = context;
    }
    
    /**
     * Looks views up inside contentView, which by now holds the inner layout added by the base
     * constructor; an id absent from that layout would leave its field null.
     */
    private void bindViews() {
        historyRow = ButterKnife.findById(contentView, R.id.LinHistoryCheck);
        cachedPageRow = ButterKnife.findById(contentView, R.id.LinCachedPageCheck);
        locationRow = ButterKnife.findById(contentView, R.id.LinLocationCheck);
        passwordRow = ButterKnife.findById(contentView, R.id.LinPasswordCheck);
        cookiesRow = ButterKnife.findById(contentView, R.id.LinCookiesCheck);
        historyCheck = ButterKnife.findById(contentView, R.id.HistoryCheck);
        cachedPageCheck = ButterKnife.findById(contentView, R.id.CachedPageCheck);
        locationCheck = ButterKnife.findById(contentView, R.id.LocationCheck);
        passwordCheck = ButterKnife.findById(contentView, R.id.PasswordCheck);
        cookiesCheck = ButterKnife.findById(contentView, R.id.CookiesCheck);
    }
    
    private void setRowClickListeners() {
        historyRow.setOnClickListener(this);
        cachedPageRow.setOnClickListener(this);
        locationRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        cookiesRow.setOnClickListener(this);
    }
    
    @OnClick(R.id.BottomLeftBtn)
    public void Cancel() {
        dismiss();
    }
    
    @OnClick(R.id.BottomRightBtn)
    public void Clear() {
        // With nothing checked, a toast asks for a choice and the popup stays open.
        if (!historyCheck.isChecked() && !cachedPageCheck.isChecked()
                && !locationCheck.isChecked() && !passwordCheck.isChecked()
                && !cookiesCheck.isChecked()) {
            ToastUtil.showToast(context, "Please select a cleanup item.");
            return;
        }
        ClearDataBaseUtils clearData = new ClearDataBaseUtils(context);
        // Each checked kind is cleared on its own, in this order; for example, with only history
        // and cookies checked, clearHistory and then clearCookies run.
        if (historyCheck.isChecked()) {
            clearData.clearHistory();
        }
        if (cachedPageCheck.isChecked()) {
            clearData.clearCache();
        }
        if (locationCheck.isChecked()) {
            clearData.clearLocation();
        }
        if (passwordCheck.isChecked()) {
            clearData.clearPasswords();
        }
        if (cookiesCheck.isChecked()) {
            clearData.clearCookies();
        }
        ToastUtil.showToast(context, "Cleanup finish");
        dismiss();
    }
    
    @Override
    protected void onTitleClicked() {
        
    }
    
    @Override
    protected int getLayoutResId() {
        return R.layout.pup_clear_data_layout;
    }
    
    @Override
    protected void initContent() {
        setTitle(BrowserApplication.getInstance().getResources().getString(R.string.clear_data_dialog_title));
        bindViews();
        setRowClickListeners();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinHistoryCheck:
                historyCheck.setChecked(!historyCheck.isChecked());
                break;
            case R.id.LinCachedPageCheck:
                cachedPageCheck.setChecked(!cachedPageCheck.isChecked());
                break;
            case R.id.LinLocationCheck:
                locationCheck.setChecked(!locationCheck.isChecked());
                break;
            case R.id.LinPasswordCheck:
                passwordCheck.setChecked(!passwordCheck.isChecked());
                break;
            case R.id.LinCookiesCheck:
                cookiesCheck.setChecked(!cookiesCheck.isChecked());
                break;
        }
    }
}
