/*
 * Connects a MessageViewController's layout to its fields and click handlers through ButterKnife's
 * Finder. inject looks up each id in source, casts the view to the field's declared type and
 * stores it on target. For clickable ids it also attaches a DebouncingOnClickListener that calls
 * the matching no-argument method on target. reset later nulls the thirteen fields that inject
 * assigned. inject must run once the views exist; MessageViewController calls it from
 * onFinishInflate.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.MultiLineSendEditText;

import it.sephiroth.android.library.widget.HListView;

public class MessageViewController$$ViewInjector<T extends com.solnelix.bebo.ViewControllers.MessageViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted description names
    // the field in that error. A missing or renamed view in the layout therefore stops injection
    // at the first gap.
    view = finder.findRequiredView(source, R.id.message_fragment, "field 'message_fragment'");
    target.message_fragment = (RelativeLayout) finder.castView(view, R.id.message_fragment, "field 'message_fragment'");
    view = finder.findRequiredView(source, R.id.message_input, "field 'message_input'");
    target.message_input = (MultiLineSendEditText) finder.castView(view, R.id.message_input, "field 'message_input'");
    view = finder.findRequiredView(source, R.id.chat_list, "field 'chat_list'");
    target.chat_list = (ListView) finder.castView(view, R.id.chat_list, "field 'chat_list'");
    view = finder.findRequiredView(source, R.id.message_header_list, "field 'message_header_list'");
    target.message_header_list = (HListView) finder.castView(view, R.id.message_header_list, "field 'message_header_list'");
    // This id feeds both a field and a click method, which is why the description names both; the
    // same view object is cast for the field and then given the listener.
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'btn_send'");
    target.btn_send = (ImageView) finder.castView(view, R.id.btn_send, "field 'btn_send'");
    // The debouncing listener guards against a quick double tap running btn_send twice. target is
    // final so the anonymous class can capture it and call back into the controller.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.btn_send(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.btn_hash, "field 'btn_hash' and method 'btn_hash'");
    target.btn_hash = (ImageView) finder.castView(view, R.id.btn_hash, "field 'btn_hash'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.btn_hash(
        );
      }
    });
    // The camera button's field is btn_camera, but its click calls btn_upload; both come from this
    // one lookup.
    view = finder.findRequiredView(source, R.id.btn_camera, "field 'btn_camera' and method 'btn_upload'");
    target.btn_camera = (ImageView) finder.castView(view, R.id.btn_camera, "field 'btn_camera'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.btn_upload(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.chat_name, "field 'chat_name'");
    target.chat_name = (TextView) finder.castView(view, R.id.chat_name, "field 'chat_name'");
    view = finder.findRequiredView(source, R.id.autoCompleteList, "field 'autoCompleteList'");
    target.autoCompleteList = (ListView) finder.castView(view, R.id.autoCompleteList, "field 'autoCompleteList'");
    view = finder.findRequiredView(source, R.id.hashtags_discovered_count, "field 'hashtags_discovered_count'");
    target.hashtags_discovered_count = (TextView) finder.castView(view, R.id.hashtags_discovered_count, "field 'hashtags_discovered_count'");
    view = finder.findRequiredView(source, R.id.editChat, "field 'editChat' and method 'editChat'");
    target.editChat = (ImageView) finder.castView(view, R.id.editChat, "field 'editChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editChat(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.chat_luv, "field 'chat_luv' and method 'chat_luv_click'");
    target.chat_luv = (ImageView) finder.castView(view, R.id.chat_luv, "field 'chat_luv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.chat_luv_click(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.chat_luv_count, "field 'chat_luv_count'");
    target.chat_luv_count = (TextView) finder.castView(view, R.id.chat_luv_count, "field 'chat_luv_count'");
    // prevBtn is bound only to goBack and has no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.prevBtn, "method 'goBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.goBack(
        );
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views, and the views
   * themselves are not touched.
   */
  @Override public void reset(T target) {
    target.message_fragment = null;
    target.message_input = null;
    target.chat_list = null;
    target.message_header_list = null;
    target.btn_send = null;
    target.btn_hash = null;
    target.btn_camera = null;
    target.chat_name = null;
    target.autoCompleteList = null;
    target.hashtags_discovered_count = null;
    target.editChat = null;
    target.chat_luv = null;
    target.chat_luv_count = null;
  }
}
