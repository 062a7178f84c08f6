/*
 * Binds the list view with id list_hashtag_discovered into a MyTagsApp after the parent injector
 * has bound its own views, and clears that field again on reset.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class MyTagsApp$$ViewInjector<T extends MyTagsApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // findRequiredView throws if this id is absent from the layout, so a bad layout fails at
    // inject time.
    view = finder.findRequiredView(source, R.id.list_hashtag_discovered, "field 'list_hashtag_discovered'");
    target.list_hashtag_discovered = finder.castView(view, R.id.list_hashtag_discovered, "field 'list_hashtag_discovered'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.list_hashtag_discovered = null;
  }
}
