/*
 * Binds GalleryApp's grid, button bar, caption and send views into its fields and routes clicks on
 * the caption and send views to the target's methods of the same names. The parent NativeAppView
 * injector runs first in both inject and reset, and reset clears the four fields set here.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class GalleryApp$$ViewInjector<T extends GalleryApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.gallery_grid, "field 'gallery_grid'");
    target.gallery_grid = finder.castView(view, R.id.gallery_grid, "field 'gallery_grid'");
    view = finder.findRequiredView(source, R.id.gallery_buttons, "field 'gallery_buttons'");
    target.gallery_buttons = finder.castView(view, R.id.gallery_buttons, "field 'gallery_buttons'");
    // One lookup serves both the field and its click handler, and the description names both uses,
    // so a missing id reports which bindings failed.
    view = finder.findRequiredView(source, R.id.gallery_caption, "field 'gallery_caption' and method 'gallery_caption'");
    // castView converts the found view to the field's declared type.
    target.gallery_caption = finder.castView(view, R.id.gallery_caption, "field 'gallery_caption'");
    // The listener goes on the view just stored, so taps on gallery_caption call
    // target.gallery_caption(), with quick repeat taps suppressed.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gallery_caption();
        }
      });
    // Same pattern as the caption: one view is stored in a field and given a listener that calls
    // target.gallery_send().
    view = finder.findRequiredView(source, R.id.gallery_send, "field 'gallery_send' and method 'gallery_send'");
    target.gallery_send = finder.castView(view, R.id.gallery_send, "field 'gallery_send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gallery_send();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // The click listeners set in inject stay on their views; only the field references are
    // dropped.
    target.gallery_grid = null;
    target.gallery_buttons = null;
    target.gallery_caption = null;
    target.gallery_send = null;
  }
}
