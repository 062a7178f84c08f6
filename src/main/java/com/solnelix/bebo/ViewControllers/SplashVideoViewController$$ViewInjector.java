/*
 * Attaches a SplashVideoViewController to its layout. It binds the bar and the video view to
 * fields, routes a tap on the bar to video_continue and a tap on the skip view to video_skip, and
 * reset clears the two fields.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class SplashVideoViewController$$ViewInjector<T extends SplashVideoViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // splash_bar_bg is both a stored field and a click target, which is why its description names
    // a field and a method.
    view = finder.findRequiredView(source, R.id.splash_bar_bg, "field 'splash_bar_bg' and method 'video_continue'");
    target.splash_bar_bg = finder.castView(view, R.id.splash_bar_bg, "field 'splash_bar_bg'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.video_continue();
        }
      });
    view = finder.findRequiredView(source, R.id.splash_video, "field 'splash_video'");
    target.splash_video = finder.castView(view, R.id.splash_video, "field 'splash_video'");
    // The skip view is only a click target, so no field is assigned.
    view = finder.findRequiredView(source, R.id.splash_video_skip, "method 'video_skip'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.video_skip();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners stay on their views.
   */
  @Override public void reset(T target) {
    target.splash_bar_bg = null;
    target.splash_video = null;
  }
}
