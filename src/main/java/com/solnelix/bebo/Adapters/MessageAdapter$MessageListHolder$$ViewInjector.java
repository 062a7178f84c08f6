/*
 * Binds the view fields of a MessageListHolder to the views with matching ids inside a source
 * view, and clears them again. `inject` looks up every id with `findOptionalView`, so a layout
 * without a given id leaves that field without a view instead of failing. `castView` turns each
 * found view into the field's declared type and names the field in its error message if the cast
 * fails. `reset` sets the same seventeen fields back to null, so the holder stops holding on to
 * its views.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class MessageAdapter$MessageListHolder$$ViewInjector<T extends MessageAdapter.MessageListHolder> implements ButterKnife.Injector<T> {
  /**
   * All five message layouts share this one holder type, and each layout has only some of these
   * ids. That is why every lookup is optional and none of them is required.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.message_media, null);
    target.message_media = finder.castView(view, R.id.message_media, "field 'message_media'");
    view = finder.findOptionalView(source, R.id.meta, null);
    target.meta = finder.castView(view, R.id.meta, "field 'meta'");
    view = finder.findOptionalView(source, R.id.text_chatty, null);
    target.text_chatty = finder.castView(view, R.id.text_chatty, "field 'text_chatty'");
    view = finder.findOptionalView(source, R.id.text, null);
    target.text = finder.castView(view, R.id.text, "field 'text'");
    view = finder.findOptionalView(source, R.id.text_container, null);
    // `text_container` is declared as a plain View, so the found view is assigned without a
    // `castView` step. The three status views below are assigned the same way.
    target.text_container = view;
    view = finder.findOptionalView(source, R.id.media_chatty, null);
    target.media_chatty = finder.castView(view, R.id.media_chatty, "field 'media_chatty'");
    view = finder.findOptionalView(source, R.id.media_container, null);
    target.media_container = finder.castView(view, R.id.media_container, "field 'media_container'");
    view = finder.findOptionalView(source, R.id.status_checkmark, null);
    target.status_checkmark = view;
    view = finder.findOptionalView(source, R.id.status_failed, null);
    target.status_failed = view;
    view = finder.findOptionalView(source, R.id.status_pending_upload, null);
    target.status_pending_upload = view;
    view = finder.findOptionalView(source, R.id.quote_luv_button, null);
    // The luv button's click listener is attached later, in the holder's constructor, and only if
    // this lookup found a view.
    target.quote_luv_button = finder.castView(view, R.id.quote_luv_button, "field 'quote_luv_button'");
    view = finder.findOptionalView(source, R.id.left_chatty, null);
    target.left_chatty = finder.castView(view, R.id.left_chatty, "field 'left_chatty'");
    view = finder.findOptionalView(source, R.id.right_chatty, null);
    target.right_chatty = finder.castView(view, R.id.right_chatty, "field 'right_chatty'");
    view = finder.findOptionalView(source, R.id.title, null);
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findOptionalView(source, R.id.button, null);
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view = finder.findOptionalView(source, R.id.left_username, null);
    target.left_username = finder.castView(view, R.id.left_username, "field 'left_username'");
    view = finder.findOptionalView(source, R.id.right_username, null);
    target.right_username = finder.castView(view, R.id.right_username, "field 'right_username'");
  }

  /**
   * Clears exactly the seventeen fields that `inject` sets, in a different order. A field added to
   * `inject` also needs a line here, or the holder keeps that view reference after reset.
   */
  @Override public void reset(T target) {
    target.message_media = null;
    target.meta = null;
    target.text_chatty = null;
    target.text = null;
    target.text_container = null;
    target.media_chatty = null;
    target.media_container = null;
    target.status_checkmark = null;
    target.status_failed = null;
    target.status_pending_upload = null;
    target.quote_luv_button = null;
    target.left_chatty = null;
    target.right_chatty = null;
    target.title = null;
    target.button = null;
    target.left_username = null;
    target.right_username = null;
  }
}
