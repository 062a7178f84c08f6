/*
 * Binds the three views of a friend row onto a FriendsAdapter.FriendHolder and clears them again.
 * inject looks up each id in the source through the ButterKnife finder and casts it to the field's
 * type, and reset nulls the same three fields.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class FriendsAdapter$FriendHolder$$ViewInjector<T extends FriendsAdapter.FriendHolder> implements ButterKnife.Injector<T> {
  /**
   * Each id must be present in the row. The cast is checked against the holder's field types, so
   * item_friend needs a ChattyView, a TextView and an ImageView under these ids.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_pic, "field 'friend_pic'");
    target.friend_pic = finder.castView(view, R.id.friend_pic, "field 'friend_pic'");
    view = finder.findRequiredView(source, R.id.friend_name, "field 'friend_name'");
    target.friend_name = finder.castView(view, R.id.friend_name, "field 'friend_name'");
    view = finder.findRequiredView(source, R.id.friend_add_icon, "field 'friend_add_icon'");
    target.friend_add_icon = finder.castView(view, R.id.friend_add_icon, "field 'friend_add_icon'");
  }

  @Override public void reset(T target) {
    target.friend_pic = null;
    target.friend_name = null;
    target.friend_add_icon = null;
  }
}
