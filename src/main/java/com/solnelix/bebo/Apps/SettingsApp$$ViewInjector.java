/*
 * Binds the settings list into a SettingsApp and wires the logout and app_close buttons to the
 * matching methods through debouncing click listeners. Reset clears setting_list only; the button
 * listeners are not removed.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class SettingsApp$$ViewInjector<T extends SettingsApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.setting_list, "field 'setting_list'");
    target.setting_list = finder.castView(view, R.id.setting_list, "field 'setting_list'");
    // The string names the target method and appears in the error thrown when the logout id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.logout, "method 'logout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logout();
      }
    });
    view = finder.findRequiredView(source, R.id.app_close, "method 'app_close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.app_close();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.setting_list = null;
  }
}
