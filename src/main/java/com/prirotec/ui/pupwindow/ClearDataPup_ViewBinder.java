/*
 * Butter Knife's binder for ClearDataPup: bind passes the target, the Finder and the source to a
 * new ClearDataPup_ViewBinding and returns it as the Unbinder.
 */
package com.prirotec.ui.pupwindow;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ClearDataPup_ViewBinder implements ViewBinder<ClearDataPup> {
  @Override
  public Unbinder bind(Finder finder, ClearDataPup target, Object source) {
    return new ClearDataPup_ViewBinding<>(target, finder, source);
  }
}
