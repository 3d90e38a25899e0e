/*
 * Base fragment that inflates its layout once, scales it with ScreenUtil, binds views with
 * ButterKnife and runs initView then initData only on that first creation. onDestroyView detaches
 * the kept root view from its parent and unbinds, so the same root can be attached again when the
 * view is recreated.
 */
package com.prirotec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.prirotec.utils.ScreenUtil;
import com.flurry.android.FlurryAgent;

import java.util.Map;

public abstract class BaseScaledFragment extends Fragment {
    /**
     * Replaced on every onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    protected View rootView;

    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initData();

    public void logEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    protected void logEvent(String eventName, Map<String, String> params) {
        FlurryAgent.logEvent(eventName, params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the same rootView, keeping the state from its first creation, and bind
        // its views again, as onDestroyView unbinds them.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);

            ScreenUtil.scale(rootView);
            unbinder = ButterKnife.bind(this, rootView);
            initView();
            initData();
        } else {
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception while detaching or unbinding is printed and swallowed, so view teardown
        // continues.
        try {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViews();
            }
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
