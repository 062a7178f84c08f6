/*
 * Attaches a ShareViewController to its share-screen layout. inject looks up each view by resource
 * id and stores it in the target's field of the same name. Where a view is clickable, it also
 * installs a click listener that calls the target's method of that name. reset clears the stored
 * fields.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class ShareViewController$$ViewInjector<T extends ShareViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is not in the layout, so every id
    // used here must exist in the controller's layout.
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'share_twitter' and method 'share_twitter'");
    target.share_twitter = finder.castView(view, R.id.share_twitter, "field 'share_twitter'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a fast double tap starts one share, not two.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_twitter();
        }
      });
    view = finder.findRequiredView(source, R.id.share_instagram, "field 'share_instagram' and method 'share_instagram'");
    target.share_instagram = finder.castView(view, R.id.share_instagram, "field 'share_instagram'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_instagram();
        }
      });
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'share_facebook' and method 'share_facebook'");
    target.share_facebook = finder.castView(view, R.id.share_facebook, "field 'share_facebook'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_facebook();
        }
      });
    view = finder.findRequiredView(source, R.id.share_continue, "field 'share_continue' and method 'share_continue'");
    // share_continue is declared as a plain View, so no castView is needed.
    target.share_continue = view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_continue();
        }
      });
    // share_chatty is bound as a field only and gets no click listener.
    view = finder.findRequiredView(source, R.id.share_chatty, "field 'share_chatty'");
    target.share_chatty = finder.castView(view, R.id.share_chatty, "field 'share_chatty'");
    // skip has a click handler but no field, so this lookup is used only to attach the listener.
    view = finder.findRequiredView(source, R.id.skip, "method 'skip'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.skip();
        }
      });
  }

  /**
   * reset nulls only the fields; the listeners set in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.share_twitter = null;
    target.share_instagram = null;
    target.share_facebook = null;
    target.share_continue = null;
    target.share_chatty = null;
  }
}
