/*
 * Settings screen. The Full screen switch reads and stores "full_screen" through PreferencesUtil
 * and applies it at once. A tap on the Clear data row opens ClearDataPup, and the version name
 * comes from the application.
 */
package com.prirotec.ui.activities.preferences;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.adsbrower.R;
import com.prirotec.ui.BaseScaledActivity;
import com.prirotec.ui.BrowserApplication;
import com.prirotec.ui.pupwindow.ClearDataPup;
import com.prirotec.utils.PreferencesUtil;

/**
 * Settings: the Full screen switch (preference "full_screen"), the Clear data row and the version.
 */
public class SettingActivity extends BaseScaledActivity implements CompoundButton.OnCheckedChangeListener {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        setTitle(R.string.title_settings);
        Switch fullScreen = ButterKnife.findById(this, R.id.fullScreenSwitch);
        // Full screen is on when the user has never changed it.
        fullScreen.setChecked(PreferencesUtil.getBoolean(this, "full_screen", true));
        fullScreen.setOnCheckedChangeListener(this);
        // Only this row is given the activity as click listener, so onClick does not check the
        // view id.
        ButterKnife.findById(this, R.id.clearData).setOnClickListener(this);
        TextView version = ButterKnife.findById(this, R.id.version);
        version.setText("Version " + BrowserApplication.getInstance().getVersionName());
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The choice is stored before it is applied, so it holds the next time the screen opens.
        PreferencesUtil.putBoolean(this, "full_screen", isChecked);
        setFullScreen(isChecked);
    }

    /** The Clear data row shows the clear data popup. */
    @Override
    public void onClick(View v) {
        // A new popup is created on every tap, attached to this window.
        new ClearDataPup(this).showAt(getWindow());
    }
}
