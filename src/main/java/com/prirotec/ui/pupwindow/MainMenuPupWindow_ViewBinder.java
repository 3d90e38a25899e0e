/*
 * Butter Knife's binder for MainMenuPupWindow: bind passes the target, the Finder and the source
 * to a new MainMenuPupWindow_ViewBinding and returns it as the Unbinder.
 */
package com.prirotec.ui.pupwindow;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainMenuPupWindow_ViewBinder implements ViewBinder<MainMenuPupWindow> {
  @Override
  public Unbinder bind(Finder finder, MainMenuPupWindow target, Object source) {
    return new MainMenuPupWindow_ViewBinding<>(target, finder, source);
  }
}
