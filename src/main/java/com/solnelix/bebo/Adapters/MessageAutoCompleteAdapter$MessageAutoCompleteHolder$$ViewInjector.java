/*
 * Binds the holder's text field to the autocomplete_text view in the given source, and the finder
 * fails, quoting the field name, if that view is missing or not a TextView; reset clears the field
 * again.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class MessageAutoCompleteAdapter$MessageAutoCompleteHolder$$ViewInjector<T extends MessageAutoCompleteAdapter.MessageAutoCompleteHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.autocomplete_text, "field 'text'");
    target.text = (TextView) finder.castView(view, R.id.autocomplete_text, "field 'text'");
  }

  @Override public void reset(T target) {
    target.text = null;
  }
}
