/*
 * Binds the rating screen's body layout and rating bar into a RateApp and wires the close button
 * to btn_close through a debouncing click listener. Reset nulls the two view fields only, leaving
 * the close listener in place.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class RateApp$$ViewInjector<T extends RateApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each findRequiredView throws if its id is absent, so a layout without app_rate_body,
    // rate_bar or btn_close fails at inject time rather than later.
    view = finder.findRequiredView(source, R.id.app_rate_body, "field 'app_rate_body'");
    target.app_rate_body = finder.castView(view, R.id.app_rate_body, "field 'app_rate_body'");
    view = finder.findRequiredView(source, R.id.rate_bar, "field 'rate_bar'");
    target.rate_bar = finder.castView(view, R.id.rate_bar, "field 'rate_bar'");
    view = finder.findRequiredView(source, R.id.btn_close, "method 'btn_close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_close();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.app_rate_body = null;
    target.rate_bar = null;
  }
}
