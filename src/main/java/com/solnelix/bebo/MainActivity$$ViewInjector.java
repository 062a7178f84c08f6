/*
 * Looks up the four views that MainActivity marks with @InjectView and assigns them to its fields,
 * then nulls them again on reset. MainActivity.onCreate triggers inject through
 * ButterKnife.inject(this) right after setContentView.
 */
package com.solnelix.bebo;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solnelix.bebo.Flow.screenswitcher.FrameScreenSwitcherView;
import com.solnelix.bebo.Views.ToastView;

public class MainActivity$$ViewInjector<T extends com.solnelix.bebo.MainActivity> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which fails when the id is missing from the layout, so
   * after inject returns all four fields refer to views of the given types.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_body, "field 'app_body'");
    target.app_body = finder.castView(view, R.id.app_body, "field 'app_body'");
    view = finder.findRequiredView(source, R.id.main_activity, "field 'main_activity'");
    target.main_activity = finder.castView(view, R.id.main_activity, "field 'main_activity'");
    view = finder.findRequiredView(source, R.id.app_view, "field 'app_view'");
    target.app_view = finder.castView(view, R.id.app_view, "field 'app_view'");
    view = finder.findRequiredView(source, R.id.toast, "field 'toast'");
    target.toast = finder.castView(view, R.id.toast, "field 'toast'");
  }

  /**
   * Drops the same four references so the target holds no views after reset.
   */
  @Override public void reset(T target) {
    target.app_body = null;
    target.main_activity = null;
    target.app_view = null;
    target.toast = null;
  }
}
