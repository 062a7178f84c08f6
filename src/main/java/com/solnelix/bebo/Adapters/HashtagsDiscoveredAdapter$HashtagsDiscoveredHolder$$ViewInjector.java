/*
 * Binds a discovered-hashtag row's ChattyView and caption TextView onto a
 * HashtagsDiscoveredAdapter.HashtagsDiscoveredHolder by id, and reset clears both fields to null.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class HashtagsDiscoveredAdapter$HashtagsDiscoveredHolder$$ViewInjector<T extends HashtagsDiscoveredAdapter.HashtagsDiscoveredHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the row. castView then checks the view
    // against the field's type, using the quoted field name in any error.
    view = finder.findRequiredView(source, R.id.hashtags_discovered_chatty, "field 'hashtags_discovered_chatty'");
    target.hashtags_discovered_chatty = finder.castView(view, R.id.hashtags_discovered_chatty, "field 'hashtags_discovered_chatty'");
    view = finder.findRequiredView(source, R.id.hashtags_discovered_text, "field 'hashtags_discovered_text'");
    target.hashtags_discovered_text = finder.castView(view, R.id.hashtags_discovered_text, "field 'hashtags_discovered_text'");
  }

  @Override public void reset(T target) {
    target.hashtags_discovered_chatty = null;
    target.hashtags_discovered_text = null;
  }
}
