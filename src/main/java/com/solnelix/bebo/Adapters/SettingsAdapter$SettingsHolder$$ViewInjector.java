/*
 * Binds a SettingsHolder to its row view: inject looks up the required setting_name view and
 * stores it as a CheckedTextView, and reset sets that field back to null.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class SettingsAdapter$SettingsHolder$$ViewInjector<T extends com.solnelix.bebo.Adapters.SettingsAdapter.SettingsHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_name, "field 'setting_name'");
    target.setting_name = finder.castView(view, R.id.setting_name, "field 'setting_name'");
  }

  @Override public void reset(T target) {
    target.setting_name = null;
  }
}
