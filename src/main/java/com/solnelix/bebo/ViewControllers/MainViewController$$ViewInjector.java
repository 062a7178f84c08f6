/*
 * Binds MainViewController's two buttons by resource id and forwards debounced clicks to
 * main_login and main_register. No fields are stored, so reset has nothing to clear.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class MainViewController$$ViewInjector<T extends com.solnelix.bebo.ViewControllers.MainViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails, naming the bound method, if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.main_login, "method 'main_login'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.main_login();
      }
    });
    view = finder.findRequiredView(source, R.id.main_register, "method 'main_register'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.main_register();
      }
    });
  }

  @Override public void reset(T target) {
  }
}
