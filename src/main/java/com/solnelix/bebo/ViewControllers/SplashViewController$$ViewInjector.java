/*
 * Attaches two click handlers to a SplashViewController: the old_photos and splash_bar_bg views
 * call the methods of the same names. No fields are bound, so reset has nothing to clear.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class SplashViewController$$ViewInjector<T extends SplashViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This view is only a click target; findRequiredView still fails if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.old_photos, "method 'old_photos'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.old_photos();
        }
      });
    view = finder.findRequiredView(source, R.id.splash_bar_bg, "method 'splash_bar_bg'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.splash_bar_bg();
        }
      });
  }

  /**
   * Empty because inject stores no fields on the target.
   */
  @Override public void reset(T target) {
  }
}
