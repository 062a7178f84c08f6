/*
 * Binds a PoseHolder to its page view: inject looks up the required chatty and chatty_spinner
 * views and casts each to its field type, and reset sets both fields back to null.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class SharePoseAdapter$PoseHolder$$ViewInjector<T extends com.solnelix.bebo.Adapters.SharePoseAdapter.PoseHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chatty, "field 'chatty'");
    target.chatty = finder.castView(view, R.id.chatty, "field 'chatty'");
    view = finder.findRequiredView(source, R.id.chatty_spinner, "field 'chatty_spinner'");
    target.chatty_spinner = finder.castView(view, R.id.chatty_spinner, "field 'chatty_spinner'");
  }

  @Override public void reset(T target) {
    target.chatty = null;
    target.chatty_spinner = null;
  }
}
