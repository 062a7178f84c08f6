/*
 * Binds ContactsApp's views and clicks: after the parent class binds its own views, it finds the
 * body layout, wires the continue and close buttons to the matching methods through debouncing
 * listeners, and reset clears the bound field.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;

public class ContactsApp$$ViewInjector<T extends com.solnelix.bebo.Apps.ContactsApp> extends com.solnelix.bebo.Views.NativeAppView$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if the id is missing from the inflated layout, so the layout must
    // contain each of these views.
    view = (View) finder.findRequiredView(source, R.id.app_contacts_body, "field 'app_contacts_body'");
    target.app_contacts_body = (RelativeLayout) finder.castView(view, R.id.app_contacts_body, "field 'app_contacts_body'");
    view = (View) finder.findRequiredView(source, R.id.btn_continue, "method 'btn_continue'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_continue();
        }
      });
    view = (View) finder.findRequiredView(source, R.id.btn_close, "method 'btn_close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_close();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only the field is cleared; the click listeners stay attached to their views.
    target.app_contacts_body = null;
  }
}
