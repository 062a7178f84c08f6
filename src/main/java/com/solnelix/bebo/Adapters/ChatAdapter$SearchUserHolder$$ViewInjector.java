/*
 * Binds the four views of a user search row into a ChatAdapter.SearchUserHolder. inject finds each
 * id in the source view, casts it to the field's type and assigns it, and the label passed along
 * names the field in any lookup error.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class ChatAdapter$SearchUserHolder$$ViewInjector<T extends ChatAdapter.SearchUserHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_user_search, "field 'item_user_search'");
    target.item_user_search = (RelativeLayout) finder.castView(view, R.id.item_user_search, "field 'item_user_search'");
    view = finder.findRequiredView(source, R.id.search_name, "field 'search_name'");
    target.search_name = (TextView) finder.castView(view, R.id.search_name, "field 'search_name'");
    view = finder.findRequiredView(source, R.id.search_username, "field 'search_username'");
    target.search_username = (TextView) finder.castView(view, R.id.search_username, "field 'search_username'");
    view = finder.findRequiredView(source, R.id.search_add_btn, "field 'search_add_btn'");
    target.search_add_btn = (Button) finder.castView(view, R.id.search_add_btn, "field 'search_add_btn'");
  }

  /**
   * reset clears all four fields so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.item_user_search = null;
    target.search_name = null;
    target.search_username = null;
    target.search_add_btn = null;
  }
}
