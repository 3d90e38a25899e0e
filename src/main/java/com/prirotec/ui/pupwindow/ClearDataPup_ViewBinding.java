/*
 * Extends the base popup binding with debounced click handlers for the two bottom buttons, routing
 * the left one to Cancel() and the right one to Clear(). unbind() first runs the base cleanup,
 * which throws if already unbound, then detaches both listeners.
 */
package com.prirotec.ui.pupwindow;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.adsbrower.R;

public class ClearDataPup_ViewBinding<T extends ClearDataPup> extends BasePupWindow_ViewBinding<T> {
  private View cancelView;
  private View clearView;

  public ClearDataPup_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.BottomLeftBtn, "method 'Cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Cancel();
      }
    });
    // The base binding also assigns the right button to a field; here it gains its click listener.
    view = finder.findRequiredView(source, R.id.BottomRightBtn, "method 'Clear'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Clear();
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    cancelView.setOnClickListener(null);
    cancelView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
