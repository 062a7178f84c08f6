/*
 * Binds a color row's background layout and its selection mark into a ColorAdapter.ColorHolder.
 * inject finds and casts each id in the source view, and reset sets both fields back to null. The
 * quoted label names the field in any lookup error.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class ColorAdapter$ColorHolder$$ViewInjector<T extends ColorAdapter.ColorHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_color, "field 'item_color'");
    target.item_color = (RelativeLayout) finder.castView(view, R.id.item_color, "field 'item_color'");
    view = finder.findRequiredView(source, R.id.item_color_selected, "field 'item_color_selected'");
    target.item_color_selected = (ImageView) finder.castView(view, R.id.item_color_selected, "field 'item_color_selected'");
  }

  @Override public void reset(T target) {
    target.item_color = null;
    target.item_color_selected = null;
  }
}
