/*
 * Assigns a MainMenuPupWindow's six icon, label and row fields from the given source view, and
 * clears them again on unbind. No click listeners are attached here; the menu wires its clicks
 * itself. Each lookup is a required one, so the layout must contain every listed id with a
 * matching view type.
 */
package com.prirotec.ui.pupwindow;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.adsbrower.R;

public class MainMenuPupWindow_ViewBinding<T extends MainMenuPupWindow> implements Unbinder {
  protected T target;

  public MainMenuPupWindow_ViewBinding(T target, Finder finder, Object source){

    this.target = target;

    target.mIconAddBookmark = finder.findRequiredViewAsType(source, R.id.iconAddBookmark, "field 'mIconAddBookmark'", ImageView.class);
    target.mIconAddBookmarkTex = finder.findRequiredViewAsType(source, R.id.iconAddBookmarkTex, "field 'mIconAddBookmarkTex'", TextView.class);
    target.mIconReportAds = finder.findRequiredViewAsType(source, R.id.iconReportAds, "field 'mIconReportAds'", ImageView.class);
    target.mIconReportAdsTex = finder.findRequiredViewAsType(source, R.id.iconReportAdsTex, "field 'mIconReportAdsTex'", TextView.class);
    target.mAddToBookmarks = finder.findRequiredViewAsType(source, R.id.addToBookmarks, "field 'mAddToBookmarks'", LinearLayout.class);
    target.mReportAds = finder.findRequiredViewAsType(source, R.id.reportAds, "field 'mReportAds'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so any later call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mIconAddBookmark = null;
    target.mIconAddBookmarkTex = null;
    target.mIconReportAds = null;
    target.mIconReportAdsTex = null;
    target.mAddToBookmarks = null;
    target.mReportAds = null;

    this.target = null;
  }
}
