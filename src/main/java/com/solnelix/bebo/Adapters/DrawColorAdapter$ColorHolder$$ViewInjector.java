/*
 * Binds the single swatch view of a drawing-color row, found under item_draw_color, into the
 * holder's item_color field, and clears it again in reset; the quoted label names that field, not
 * the layout id.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class DrawColorAdapter$ColorHolder$$ViewInjector<T extends DrawColorAdapter.ColorHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_draw_color, "field 'item_color'");
    target.item_color = (ImageView) finder.castView(view, R.id.item_draw_color, "field 'item_color'");
  }

  @Override public void reset(T target) {
    target.item_color = null;
  }
}
