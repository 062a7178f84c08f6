/*
 * Binds the three child views that WebApp uses, looked up by resource id, after the parent
 * injector has bound the inherited fields, and clears them again on reset. Each lookup is
 * required, so a layout missing one of these ids fails injection and reports the given field name.
 */
package com.solnelix.bebo.Apps;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.AppView;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class WebApp$$ViewInjector<T extends WebApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent bindings run first so that inherited fields are set before these ones are.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.app_view, "field 'app_view'");
    target.app_view = finder.castView(view, R.id.app_view, "field 'app_view'");
    view = finder.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.overlay = view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = view;
  }

  @Override public void reset(T target) {
    // The parent reset runs first, then this class nulls its own three fields.
    super.reset(target);

    target.app_view = null;
    target.overlay = null;
    target.spinner = null;
  }
}
