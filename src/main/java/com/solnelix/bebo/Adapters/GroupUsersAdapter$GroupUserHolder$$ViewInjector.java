/*
 * Binds a group member row's root layout and avatar view onto a GroupUsersAdapter.GroupUserHolder,
 * and reset nulls both fields.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class GroupUsersAdapter$GroupUserHolder$$ViewInjector<T extends GroupUsersAdapter.GroupUserHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The item_group_user id fills the field item_user. The quoted name in the message follows the
    // field, not the id.
    view = finder.findRequiredView(source, R.id.item_group_user, "field 'item_user'");
    target.item_user = finder.castView(view, R.id.item_group_user, "field 'item_user'");
    view = finder.findRequiredView(source, R.id.group_user_pic, "field 'group_user_pic'");
    target.group_user_pic = finder.castView(view, R.id.group_user_pic, "field 'group_user_pic'");
  }

  @Override public void reset(T target) {
    target.item_user = null;
    target.group_user_pic = null;
  }
}
