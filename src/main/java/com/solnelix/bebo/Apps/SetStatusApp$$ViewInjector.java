/*
 * Binds the status screen's views and click handlers onto a SetStatusApp once its layout exists,
 * and clears those references again. inject runs the parent NativeAppView binding first, then
 * looks up each id, casts the view to the field's type and, for clickable ids, attaches a
 * ButterKnife debounced listener that calls the matching method on the target. reset follows the
 * same order, with the parent first and then this class's fields set to null; the click listeners
 * stay attached to the views.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.ChattyView;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class SetStatusApp$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.solnelix.bebo.Apps.SetStatusApp target, Object source) {
    // Parent fields are bound before this screen's own, so anything the base class injects is
    // already set when the fields below are filled.
    NativeAppView$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails with this description if the id is missing from source's hierarchy,
    // so each id here must exist in the layout.
    view = finder.findRequiredView(source, R.id.user_profile, "field 'user_profile'");
    target.user_profile = (ChattyView) view;
    view = finder.findRequiredView(source, R.id.title_bar, "field 'title_bar'");
    target.title_bar = view;
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (EditText) view;
    view = finder.findRequiredView(source, R.id.text_status, "field 'text_status'");
    target.text_status = (TextView) view;
    // This view is both stored in a field and wired to the method of the same name.
    view = finder.findRequiredView(source, R.id.status_mood, "field 'status_mood' and method 'status_mood'");
    target.status_mood = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.status_mood();
        }
      });
    view = finder.findRequiredView(source, R.id.poses_list, "field 'poses_list'");
    target.poses_list = (ListView) view;
    view = finder.findRequiredView(source, R.id.status_text, "field 'status_text' and method 'status_text'");
    target.status_text = (TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.status_text();
        }
      });
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = view;
    // app_close and app_send only get handlers and have no field, which is why reset does not
    // touch them.
    view = finder.findRequiredView(source, R.id.app_close, "method 'btn_close'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_close();
        }
      });
    view = finder.findRequiredView(source, R.id.app_send, "method 'btn_send'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_send();
        }
      });
  }

  /**
   * Only references are dropped here, after the parent reset, so the target must be injected again
   * before its views are used.
   */
  public static void reset(com.solnelix.bebo.Apps.SetStatusApp target) {
    NativeAppView$$ViewInjector.reset(target);

    target.user_profile = null;
    target.title_bar = null;
    target.status = null;
    target.text_status = null;
    target.status_mood = null;
    target.poses_list = null;
    target.status_text = null;
    target.spinner = null;
  }
}
