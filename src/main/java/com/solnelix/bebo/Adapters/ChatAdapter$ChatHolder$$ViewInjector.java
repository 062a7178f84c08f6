/*
 * Binds the five views of a chat row into a ChatAdapter.ChatHolder. inject looks up each id in the
 * source view, casts it to the field's type and stores it in the holder. reset sets the same
 * fields back to null. The quoted label passed with each lookup names the holder field, and it
 * appears in the error raised when an id is missing or its view has the wrong type.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class ChatAdapter$ChatHolder$$ViewInjector<T extends ChatAdapter.ChatHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_friend, "field 'item_friend'");
    target.item_friend = (RelativeLayout) finder.castView(view, R.id.item_friend, "field 'item_friend'");
    view = finder.findRequiredView(source, R.id.quote_text, "field 'quote_text'");
    target.quote_text = (TextView) finder.castView(view, R.id.quote_text, "field 'quote_text'");
    view = finder.findRequiredView(source, R.id.friend_name, "field 'friend_name'");
    target.friend_name = (TextView) finder.castView(view, R.id.friend_name, "field 'friend_name'");
    view = finder.findRequiredView(source, R.id.friend_pic, "field 'friend_pic'");
    // friend_pic is cast to the custom ChattyView, so the chat row layout must declare that view
    // class under this id.
    target.friend_pic = (ChattyView) finder.castView(view, R.id.friend_pic, "field 'friend_pic'");
    view = finder.findRequiredView(source, R.id.unreadCount, "field 'unreadCount'");
    target.unreadCount = (Button) finder.castView(view, R.id.unreadCount, "field 'unreadCount'");
  }

  @Override public void reset(T target) {
    target.item_friend = null;
    target.quote_text = null;
    target.friend_name = null;
    target.friend_pic = null;
    target.unreadCount = null;
  }
}
