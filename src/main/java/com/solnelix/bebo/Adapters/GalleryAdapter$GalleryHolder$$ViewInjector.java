/*
 * Binds a gallery cell's picture and selection-marker views onto a GalleryAdapter.GalleryHolder by
 * id, and reset sets both back to null.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.SquareImageView;

public class GalleryAdapter$GalleryHolder$$ViewInjector<T extends GalleryAdapter.GalleryHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup requires the id to exist in the cell. The quoted string names the field in any
    // failure message.
    view = finder.findRequiredView(source, R.id.picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.selected, "field 'selected'");
    target.selected = finder.castView(view, R.id.selected, "field 'selected'");
  }

  @Override public void reset(T target) {
    target.picture = null;
    target.selected = null;
  }
}
