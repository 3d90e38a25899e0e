/*
 * Connects a BasePupWindow to its frame layout. The constructor assigns the content area, bottom
 * bar and right button fields, and routes debounced clicks on the title view to clicktitle().
 * unbind() nulls those fields and detaches the listener. Subclass bindings extend this class and
 * call its constructor and unbind first.
 */
package com.prirotec.ui.pupwindow;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.adsbrower.R;

public class BasePupWindow_ViewBinding<T extends BasePupWindow> implements Unbinder {
  protected T target;

  private View titleView;

  public BasePupWindow_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mContentView = finder.findRequiredViewAsType(source, R.id.LinPupContent, "field 'mContentView'", RelativeLayout.class);
    target.mBottomBarBtn = finder.findRequiredViewAsType(source, R.id.BottomBarBtn, "field 'mBottomBarBtn'", LinearLayout.class);
    target.mRightBtn = finder.findRequiredViewAsType(source, R.id.BottomRightBtn, "field 'mRightBtn'", TextView.class);
    view = finder.findRequiredView(source, R.id.PupTitleTex, "method 'clicktitle'");
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicktitle();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mContentView = null;
    target.mBottomBarBtn = null;
    target.mRightBtn = null;

    titleView.setOnClickListener(null);
    titleView = null;

    this.target = null;
  }
}
