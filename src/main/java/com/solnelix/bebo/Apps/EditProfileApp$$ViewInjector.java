/*
 * Binds the views of the EditProfileApp layout into the target's fields and wires the edit button,
 * then clears those fields again on reset. The parent NativeAppView injector runs first in both
 * inject and reset, so the base views are bound before these four fields and cleared before them.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class EditProfileApp$$ViewInjector<T extends EditProfileApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails, naming the quoted description, when the id is missing from the
    // inflated layout, so each id looked up here must exist in it.
    view = finder.findRequiredView(source, R.id.user_profile, "field 'user_profile'");
    target.user_profile = finder.castView(view, R.id.user_profile, "field 'user_profile'");
    view = finder.findRequiredView(source, R.id.hashtags_discovered_text, "field 'hashtags_discovered_text'");
    target.hashtags_discovered_text = finder.castView(view, R.id.hashtags_discovered_text, "field 'hashtags_discovered_text'");
    view = finder.findRequiredView(source, R.id.name_text, "field 'name_text'");
    target.name_text = finder.castView(view, R.id.name_text, "field 'name_text'");
    view = finder.findRequiredView(source, R.id.username_text, "field 'username_text'");
    target.username_text = finder.castView(view, R.id.username_text, "field 'username_text'");
    // The edit view is looked up only to attach a listener and is held by no field, so reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.edit, "method 'edit'");
    // DebouncingOnClickListener suppresses a quick repeat click, so a double tap calls
    // target.edit() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.edit();
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Only field references are nulled here; the click listener set on the edit view in inject
    // stays attached.
    target.user_profile = null;
    target.hashtags_discovered_text = null;
    target.name_text = null;
    target.username_text = null;
  }
}
