/*
 * Binds the five views of a message header row to the holder's fields: the avatar ChattyView, the
 * name TextView and the online, typing and game ImageViews. Each is looked up by id in the source
 * and cast through the finder, which fails, quoting the field name, when a view is missing or of
 * the wrong type. reset sets all five fields back to null so the holder no longer refers to the
 * views.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class MessageHeaderAdapter$MessageHeaderHolder$$ViewInjector<T extends MessageHeaderAdapter.MessageHeaderHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Lookups run in this order, and the first required view that is absent stops the rest.
    view = (View) finder.findRequiredView(source, R.id.message_header_chatty, "field 'message_header_chatty'");
    target.message_header_chatty = (ChattyView) finder.castView(view, R.id.message_header_chatty, "field 'message_header_chatty'");
    view = (View) finder.findRequiredView(source, R.id.message_header_name, "field 'message_header_name'");
    target.message_header_name = (TextView) finder.castView(view, R.id.message_header_name, "field 'message_header_name'");
    view = (View) finder.findRequiredView(source, R.id.message_header_online, "field 'message_header_online'");
    target.message_header_online = (ImageView) finder.castView(view, R.id.message_header_online, "field 'message_header_online'");
    view = (View) finder.findRequiredView(source, R.id.message_header_typing, "field 'message_header_typing'");
    target.message_header_typing = (ImageView) finder.castView(view, R.id.message_header_typing, "field 'message_header_typing'");
    view = (View) finder.findRequiredView(source, R.id.message_header_game, "field 'message_header_game'");
    target.message_header_game = (ImageView) finder.castView(view, R.id.message_header_game, "field 'message_header_game'");
  }

  @Override public void reset(T target) {
    target.message_header_chatty = null;
    target.message_header_name = null;
    target.message_header_online = null;
    target.message_header_typing = null;
    target.message_header_game = null;
  }
}
