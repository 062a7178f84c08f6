/*
 * Binds the views of the contacts layout to fields of a SocialContactsApp and attaches its click
 * handlers, after the parent injector has bound its own views. inject looks up each view by id in
 * source, casts it into the matching field, and attaches a click listener that calls the method of
 * the same name on target. reset clears the same fields again.
 */
package com.solnelix.bebo.Apps;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class SocialContactsApp$$ViewInjector<T extends com.solnelix.bebo.Apps.SocialContactsApp> extends com.solnelix.bebo.Views.NativeAppView$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent's bindings run first, so the base view's fields are already set before these are
    // added.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails if the id is missing from source, and the description string names
    // the field in that error.
    view = finder.findRequiredView(source, R.id.app_contacts_body, "field 'app_contacts_body'");
    target.app_contacts_body = finder.castView(view, R.id.app_contacts_body, "field 'app_contacts_body'");
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'share_facebook' and method 'share_facebook'");
    target.share_facebook = finder.castView(view, R.id.share_facebook, "field 'share_facebook'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap calls share_facebook only
    // once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.share_facebook();
        }
      });
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'share_twitter' and method 'share_twitter'");
    target.share_twitter = finder.castView(view, R.id.share_twitter, "field 'share_twitter'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.share_twitter();
        }
      });
    view = finder.findRequiredView(source, R.id.share_instagram, "field 'share_instagram' and method 'share_instagram'");
    target.share_instagram = finder.castView(view, R.id.share_instagram, "field 'share_instagram'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.share_instagram();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_continue, "field 'btn_continue' and method 'btn_continue'");
    // The field is a plain View, so it is assigned without a cast.
    target.btn_continue = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_continue();
        }
      });
    // btn_close has only a click method and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'btn_close'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.btn_close();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Clearing the fields keeps the target from holding on to views once they are unbound.
    target.app_contacts_body = null;
    target.share_facebook = null;
    target.share_twitter = null;
    target.share_instagram = null;
    target.btn_continue = null;
  }
}
