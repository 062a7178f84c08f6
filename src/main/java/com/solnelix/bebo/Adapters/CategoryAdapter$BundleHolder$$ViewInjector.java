/*
 * Binds CategoryAdapter.BundleHolder's categoryImage: inject finds the required view with that id
 * in the source and casts it to ImageView, and reset clears the field again.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class CategoryAdapter$BundleHolder$$ViewInjector<T extends CategoryAdapter.BundleHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View r;
    r = (View) finder.findRequiredView(
        source, R.id.categoryImage, "field 'categoryImage'");
    target.categoryImage = (ImageView) finder.castView(r, R.id.categoryImage, "field 'categoryImage'");
  }
  @Override public void reset(T target) {
    target.categoryImage = null;
  }
}
