/*
 * Binds CreateViewController's widget fields and button handlers to views found in a source, and
 * clears those fields again. inject looks up each id through the finder, casts the view to the
 * field's type and stores it on the target, then wires the cancel and done buttons to the target's
 * cancel and save methods. reset nulls the seven view fields so the target no longer holds its
 * views.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;

public class CreateViewController$$ViewInjector<T extends CreateViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so a layout missing any of these views is
    // rejected here instead of leaving a null field; the quoted string only names the member in
    // that failure message.
    view = finder.findRequiredView(source, R.id.body_parts_fallback, "field 'body_parts_fallback'");
    target.body_parts_fallback = finder.castView(view, R.id.body_parts_fallback, "field 'body_parts_fallback'");
    view = finder.findRequiredView(source, R.id.categories, "field 'categories'");
    target.categories = finder.castView(view, R.id.categories, "field 'categories'");
    view = finder.findRequiredView(source, R.id.color_list, "field 'color_list'");
    target.color_list = finder.castView(view, R.id.color_list, "field 'color_list'");
    view = finder.findRequiredView(source, R.id.category_name, "field 'category_name'");
    target.category_name = finder.castView(view, R.id.category_name, "field 'category_name'");
    view = finder.findRequiredView(source, R.id.body, "field 'body'");
    target.body = finder.castView(view, R.id.body, "field 'body'");
    view = finder.findRequiredView(source, R.id.username, "field 'usernameTextView'");
    target.usernameTextView = finder.castView(view, R.id.username, "field 'usernameTextView'");
    view = finder.findRequiredView(source, R.id.body_parts, "field 'body_parts'");
    target.body_parts = finder.castView(view, R.id.body_parts, "field 'body_parts'");
    view = finder.findRequiredView(source, R.id.btnCancel, "method 'cancel'");
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls cancel once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.cancel();
        }
      });
    // Done is wired the same way, so a double tap saves once.
    view = finder.findRequiredView(source, R.id.btnDone, "method 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.save();
        }
      });
  }

  /**
   * Only the seven view fields are cleared; the click listeners set in inject stay on their
   * buttons.
   */
  @Override public void reset(T target) {
    target.body_parts_fallback = null;
    target.categories = null;
    target.color_list = null;
    target.category_name = null;
    target.body = null;
    target.usernameTextView = null;
    target.body_parts = null;
  }
}
