/*
 * Butter Knife's binder for BasePupWindow: bind passes the target, the Finder and the source to a
 * new BasePupWindow_ViewBinding and returns it as the Unbinder.
 */
package com.prirotec.ui.pupwindow;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BasePupWindow_ViewBinder implements ViewBinder<BasePupWindow> {
  @Override
  public Unbinder bind(Finder finder, BasePupWindow target, Object source) {
    return new BasePupWindow_ViewBinding<>(target, finder, source);
  }
}
