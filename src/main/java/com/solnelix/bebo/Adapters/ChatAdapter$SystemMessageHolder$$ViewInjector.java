/*
 * Binds the views of a system message row into a ChatAdapter.SystemMessageHolder. inject finds
 * each id in the source view and casts the headline, message and two image views to their field
 * types; reset nulls every field again.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class ChatAdapter$SystemMessageHolder$$ViewInjector<T extends ChatAdapter.SystemMessageHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headline, "field 'headline'");
    target.headline = (TextView) finder.castView(view, R.id.headline, "field 'headline'");
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (TextView) finder.castView(view, R.id.message, "field 'message'");
    view = finder.findRequiredView(source, R.id.data, "field 'data'");
    target.data = (ImageView) finder.castView(view, R.id.data, "field 'data'");
    view = finder.findRequiredView(source, R.id.button, "field 'button'");
    target.button = (ImageView) finder.castView(view, R.id.button, "field 'button'");
    // The row root is kept as a plain View with no cast, because the adapter only sets its
    // background color.
    view = finder.findRequiredView(source, R.id.item_system_message, "field 'item_system_message'");
    target.item_system_message = view;
  }

  @Override public void reset(T target) {
    target.headline = null;
    target.message = null;
    target.data = null;
    target.button = null;
    target.item_system_message = null;
  }
}
