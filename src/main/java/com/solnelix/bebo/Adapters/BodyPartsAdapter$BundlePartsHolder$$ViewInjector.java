/*
 * Binds the two views a BodyPartsAdapter.BundlePartsHolder needs: inject finds item_bodygrouppart
 * and chatty in the source by id as required views and casts each to its field's type.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class BodyPartsAdapter$BundlePartsHolder$$ViewInjector<T extends BodyPartsAdapter.BundlePartsHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View r;
    r = (View) finder.findRequiredView(
        source, R.id.item_bodygrouppart, "field 'item_bodygrouppart'");
    target.item_bodygrouppart = (RelativeLayout) finder.castView(r, R.id.item_bodygrouppart, "field 'item_bodygrouppart'");
    r = (View) finder.findRequiredView(
        source, R.id.chatty, "field 'chatty'");
    target.chatty = (ChattyView) finder.castView(r, R.id.chatty, "field 'chatty'");
  }
  /**
   * Clears both fields, so the holder no longer references the row's views.
   */
  @Override public void reset(T target) {
    target.item_bodygrouppart = null;
    target.chatty = null;
  }
}
