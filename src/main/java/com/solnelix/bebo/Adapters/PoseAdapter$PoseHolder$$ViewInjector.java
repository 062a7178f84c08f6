/*
 * Binds the pose row's root item_pose view, its avatar ChattyView and its pose name TextView to
 * the holder by id; item_pose is kept as a plain View, so it needs no cast. reset nulls all three
 * fields.
 */
package com.solnelix.bebo.Adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;

public class PoseAdapter$PoseHolder$$ViewInjector<T extends PoseAdapter.PoseHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.item_pose, "field 'item_pose'");
    target.item_pose = view;
    view = (View) finder.findRequiredView(source, R.id.chatty, "field 'chatty'");
    target.chatty = (ChattyView) finder.castView(view, R.id.chatty, "field 'chatty'");
    view = (View) finder.findRequiredView(source, R.id.pose_name, "field 'pose_name'");
    target.pose_name = (TextView) finder.castView(view, R.id.pose_name, "field 'pose_name'");
  }

  @Override public void reset(T target) {
    target.item_pose = null;
    target.chatty = null;
    target.pose_name = null;
  }
}
