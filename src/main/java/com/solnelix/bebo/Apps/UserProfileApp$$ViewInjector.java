/*
 * Binds the views of a UserProfileApp layout to its fields, wires its click handlers, and later
 * clears those fields. inject first lets the NativeAppView injector bind the inherited views. It
 * then finds each id through the ButterKnife Finder, casts the view to the field's type and stores
 * it on the target. The block, add_friend and friends views also get debouncing click listeners
 * that call back into the target. reset mirrors inject by nulling the same fields after the
 * parent's reset.
 */
package com.solnelix.bebo.Apps;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;

public class UserProfileApp$$ViewInjector<T extends com.solnelix.bebo.Apps.UserProfileApp> extends com.solnelix.bebo.Views.NativeAppView$$ViewInjector<T> {
  /**
   * findRequiredView throws when an id is absent from the source and puts the quoted description
   * in its message, so every id here must exist in the inflated layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so inherited fields are set before this class's own fields.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.user_profile, "field 'user_profile'");
    target.user_profile = finder.castView(view, R.id.user_profile, "field 'user_profile'");
    view = finder.findRequiredView(source, R.id.user_profile_av, "field 'user_profile_av'");
    target.user_profile_av = finder.castView(view, R.id.user_profile_av, "field 'user_profile_av'");
    view = finder.findRequiredView(source, R.id.user_profile_full_name, "field 'user_profile_full_name'");
    target.user_profile_full_name = finder.castView(view, R.id.user_profile_full_name, "field 'user_profile_full_name'");
    view = finder.findRequiredView(source, R.id.user_profile_name, "field 'user_profile_name'");
    target.user_profile_name = finder.castView(view, R.id.user_profile_name, "field 'user_profile_name'");
    view = finder.findRequiredView(source, R.id.hashtags_discovered, "field 'hashtags_discovered'");
    target.hashtags_discovered = finder.castView(view, R.id.hashtags_discovered, "field 'hashtags_discovered'");
    view = finder.findRequiredView(source, R.id.hashtags_discovered_text, "field 'hashtags_discovered_text'");
    target.hashtags_discovered_text = finder.castView(view, R.id.hashtags_discovered_text, "field 'hashtags_discovered_text'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    // spinner is declared as a plain View, so it is stored without a cast.
    target.spinner = view;
    view = finder.findRequiredView(source, R.id.friends_count, "field 'friends_count'");
    target.friends_count = finder.castView(view, R.id.friends_count, "field 'friends_count'");
    // The description names both the field and the method because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.block, "field 'block' and method 'blockButton'");
    target.block = finder.castView(view, R.id.block, "field 'block'");
    // The debouncing listener filters rapid repeat taps, so one burst of clicks reaches
    // blockButton once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.blockButton();
        }
      });
    view = finder.findRequiredView(source, R.id.add_friend, "field 'add_friend' and method 'add_friend'");
    target.add_friend = finder.castView(view, R.id.add_friend, "field 'add_friend'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.add_friend();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_container, "field 'btn_container'");
    target.btn_container = finder.castView(view, R.id.btn_container, "field 'btn_container'");
    view = finder.findRequiredView(source, R.id.user_profile_status, "field 'user_profile_status'");
    target.user_profile_status = finder.castView(view, R.id.user_profile_status, "field 'user_profile_status'");
    view = finder.findRequiredView(source, R.id.user_profile_container, "field 'user_profile_container'");
    target.user_profile_container = finder.castView(view, R.id.user_profile_container, "field 'user_profile_container'");
    view = finder.findRequiredView(source, R.id.image_container, "field 'image_container'");
    target.image_container = finder.castView(view, R.id.image_container, "field 'image_container'");
    // friends is bound for its click only; no field keeps this view.
    view = finder.findRequiredView(source, R.id.friends, "method 'friends'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.friends();
        }
      });
  }

  /**
   * Only the fields assigned in inject are nulled; the click listeners stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.user_profile = null;
    target.user_profile_av = null;
    target.user_profile_full_name = null;
    target.user_profile_name = null;
    target.hashtags_discovered = null;
    target.hashtags_discovered_text = null;
    target.spinner = null;
    target.friends_count = null;
    target.block = null;
    target.add_friend = null;
    target.btn_container = null;
    target.user_profile_status = null;
    target.user_profile_container = null;
    target.image_container = null;
  }
}
