/*
 * Butter Knife's binder for WeatherFragment: bind passes the target, the Finder and the source to
 * a new WeatherFragment_ViewBinding and returns it as the Unbinder.
 */
package com.prirotec.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WeatherFragment_ViewBinder implements ViewBinder<WeatherFragment> {
  @Override
  public Unbinder bind(Finder finder, WeatherFragment target, Object source) {
    return new WeatherFragment_ViewBinding<>(target, finder, source);
  }
}
