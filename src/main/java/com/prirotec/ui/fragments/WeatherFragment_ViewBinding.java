/*
 * Wires a WeatherFragment's views. The constructor looks up the weatherInfo text view and attaches
 * a debounced click listener to the root layout that calls weather(). unbind() later clears both,
 * and may run only once.
 */
package com.prirotec.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.adsbrower.R;

public class WeatherFragment_ViewBinding<T extends WeatherFragment> implements Unbinder {
  protected T target;

  private View weatherRootView;

  public WeatherFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.weatherInfo = finder.findRequiredViewAsType(source, R.id.weatherInfo, "field 'weatherInfo'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_weather_root, "method 'weather'");
    weatherRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weather();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.weatherInfo = null;

    weatherRootView.setOnClickListener(null);
    weatherRootView = null;

    this.target = null;
  }
}
