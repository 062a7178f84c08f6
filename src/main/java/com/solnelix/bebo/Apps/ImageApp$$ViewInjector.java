/*
 * Connects ImageApp's view fields and click and text handlers to views in its inflated layout,
 * after the parent injector has bound the NativeAppView parts. inject looks up each id with
 * findRequiredView, which throws when the view is absent, and stores the view in the target field,
 * cast with castView where the field is typed. It then attaches debouncing click listeners or a
 * text watcher that forward to the target's package-private methods. reset nulls those same fields
 * again, but the listeners stay attached to the views.
 */
package com.solnelix.bebo.Apps;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class ImageApp$$ViewInjector<T extends ImageApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds its own fields first, so the base view is ready before any ImageApp field
    // is set.
    super.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.btn_container, "field 'btn_container'");
    target.btn_container = view;
    view = finder.findRequiredView(source, R.id.btn_send_container, "field 'btn_send_container'");
    target.btn_send_container = view;
    view = finder.findRequiredView(source, R.id.btn_share_container, "field 'btn_share_container'");
    target.btn_share_container = view;
    // A view holds only one OnClickListener, so the two methods bound to this id share one
    // listener. It calls btn_close, which closes the app through MainActivity, and then
    // btn_cancel, which closes the view and records the cancel event, in that order.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btn_close', method 'btn_close', and method 'btn_cancel'");
    // castView casts to the field's declared type, ImageView here. The description string only
    // labels the view in error messages.
    target.btn_close = finder.castView(view, R.id.btn_close, "field 'btn_close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // Reordering these two calls changes whether the app is closed before or after close()
          // and the cancel tracking run.
          target.btn_close();
          target.btn_cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_draw, "field 'btn_draw' and method 'btn_draw'");
    target.btn_draw = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_draw();
        }
      });
    // The cast target is the ScaleImageView declared for imageView, so a layout with a different
    // view class at this id fails during injection.
    view = finder.findRequiredView(source, R.id.image_app_image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_app_image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.caption, "field 'caption_view'");
    target.caption_view = finder.castView(view, R.id.caption, "field 'caption_view'");
    // The edit_caption view is both stored and watched, so typing updates the target's caption
    // while the field still gives direct access to the text.
    view = finder.findRequiredView(source, R.id.edit_caption, "field 'edit_caption' and method 'edit_caption_text_change'");
    target.edit_caption = finder.castView(view, R.id.edit_caption, "field 'edit_caption'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        // Only onTextChanged forwards. p0 is the whole current text, so the target's caption
        // string is replaced on every keystroke and the two other callbacks do nothing.
        @Override public void onTextChanged(
          CharSequence p0, 
          int p1, 
          int p2, 
          int p3
        ) {
          target.edit_caption_text_change(p0);
        }
        @Override public void beforeTextChanged(
          CharSequence p0, 
          int p1, 
          int p2, 
          int p3
        ) {
        }
        @Override public void afterTextChanged(
          Editable p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = view;
    // The caption, quote, share and send buttons have listeners only. Their views are looked up to
    // attach the listener and are not kept in any field.
    view = finder.findRequiredView(source, R.id.btn_caption, "method 'btn_caption'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_caption();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_quote, "method 'btn_quote'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_quote();
        }
      });
    view = finder.findRequiredView(source, R.id.share_instagram, "method 'btn_instagram'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_instagram();
        }
      });
    view = finder.findRequiredView(source, R.id.share_twitter, "method 'btn_twitter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_twitter();
        }
      });
    view = finder.findRequiredView(source, R.id.share_facebook, "method 'share_facebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_facebook();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_share, "method 'btn_share'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_share();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_send, "method 'btn_send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_send();
        }
      });
    // The draw-and-send button is bound separately from btn_draw, but the target method it calls
    // delegates to btn_draw.
    view = finder.findRequiredView(source, R.id.btn_draw_send, "method 'btn_draw_send'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.btn_draw_send();
        }
      });
  }

  /**
   * The order mirrors inject: parent fields are cleared first, then every view field bound above,
   * so the target no longer references views after unbinding.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.btn_container = null;
    target.btn_send_container = null;
    target.btn_share_container = null;
    target.btn_close = null;
    target.btn_draw = null;
    target.imageView = null;
    target.caption_view = null;
    target.edit_caption = null;
    target.spinner = null;
  }
}
