/*
 * Binds the views of the home screen layout to a HomeViewController's fields and wires its taps
 * and text edits to the controller's handler methods. inject looks up each view by id through the
 * finder, casts it to the field's type, stores it, and for interactive views attaches a listener
 * that calls back into the target. Two text fields get TextWatchers that forward each change to
 * the target and leave the other callbacks empty. reset nulls the same fields inject filled, but
 * the listeners stay attached to the views.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;

/**
 * Typed on the controller so inject and reset can write its package-private fields directly, which
 * works because both classes share a package.
 */
public class HomeViewController$$ViewInjector<T extends com.solnelix.bebo.ViewControllers.HomeViewController> implements ButterKnife.Injector<T> {
  /**
   * source is the view tree that is searched. The description string passed with each lookup names
   * the field or method being bound, and the finder uses it in its error when a required view is
   * missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. The listeners below capture target, not view, so reassigning view
    // does not change what an earlier listener calls.
    View view;
    view = finder.findRequiredView(source, R.id.chat_list_view, "field 'chat_list'");
    target.chat_list = finder.castView(view, R.id.chat_list_view, "field 'chat_list'");
    view = finder.findRequiredView(source, R.id.fragment_home, "field 'fragment_home'");
    target.fragment_home = finder.castView(view, R.id.fragment_home, "field 'fragment_home'");
    // This view carries both a field and a click handler, so its lookup description names both.
    view = finder.findRequiredView(source, R.id.home_clothes_btn, "field 'home_clothes_btn' and method 'home_clothes_btn'");
    target.home_clothes_btn = finder.castView(view, R.id.home_clothes_btn, "field 'home_clothes_btn'");
    // The debouncing listener collapses rapid repeated taps, so a double tap normally calls
    // home_clothes_btn once instead of twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.home_clothes_btn();
        }
      });
    view = finder.findRequiredView(source, R.id.share_facebook, "field 'share_facebook' and method 'share_facebook'");
    target.share_facebook = finder.castView(view, R.id.share_facebook, "field 'share_facebook'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_facebook();
        }
      });
    view = finder.findRequiredView(source, R.id.share_twitter, "field 'share_twitter' and method 'share_twitter'");
    target.share_twitter = finder.castView(view, R.id.share_twitter, "field 'share_twitter'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_twitter();
        }
      });
    view = finder.findRequiredView(source, R.id.share_instagram, "field 'share_instagram' and method 'share_instagram'");
    target.share_instagram = finder.castView(view, R.id.share_instagram, "field 'share_instagram'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.share_instagram();
        }
      });
    // share_container is declared as a plain View, so it is stored without a cast. overlay,
    // search_quote_container and quote_container are handled the same way.
    view = finder.findRequiredView(source, R.id.share_container, "field 'share_container'");
    target.share_container = view;
    view = finder.findRequiredView(source, R.id.home_luv_bg, "field 'home_luv_bg'");
    target.home_luv_bg = finder.castView(view, R.id.home_luv_bg, "field 'home_luv_bg'");
    // The field is home_luv_img, but its click handler is home_luv, whose name differs from the
    // field's.
    view = finder.findRequiredView(source, R.id.home_luv_img, "field 'home_luv_img' and method 'home_luv'");
    target.home_luv_img = finder.castView(view, R.id.home_luv_img, "field 'home_luv_img'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.home_luv();
        }
      });
    view = finder.findRequiredView(source, R.id.home_luv_count, "field 'home_luv_count'");
    target.home_luv_count = finder.castView(view, R.id.home_luv_count, "field 'home_luv_count'");
    view = finder.findRequiredView(source, R.id.home_luv_layout, "field 'home_luv_layout'");
    target.home_luv_layout = finder.castView(view, R.id.home_luv_layout, "field 'home_luv_layout'");
    view = finder.findRequiredView(source, R.id.home_luv_btn_outline, "field 'home_luv_btn_outline'");
    target.home_luv_btn_outline = finder.castView(view, R.id.home_luv_btn_outline, "field 'home_luv_btn_outline'");
    view = finder.findRequiredView(source, R.id.home_username, "field 'home_username'");
    target.home_username = finder.castView(view, R.id.home_username, "field 'home_username'");
    view = finder.findRequiredView(source, R.id.overlay, "field 'overlay'");
    target.overlay = view;
    view = finder.findRequiredView(source, R.id.home_chatty, "field 'home_chatty'");
    target.home_chatty = finder.castView(view, R.id.home_chatty, "field 'home_chatty'");
    view = finder.findRequiredView(source, R.id.home_chatty_bg, "field 'home_chatty_bg'");
    target.home_chatty_bg = finder.castView(view, R.id.home_chatty_bg, "field 'home_chatty_bg'");
    view = finder.findRequiredView(source, R.id.quote_text_container, "field 'quote_text_container'");
    target.quote_text_container = finder.castView(view, R.id.quote_text_container, "field 'quote_text_container'");
    view = finder.findRequiredView(source, R.id.quote_box_carrot, "field 'quote_box_carrot'");
    target.quote_box_carrot = finder.castView(view, R.id.quote_box_carrot, "field 'quote_box_carrot'");
    // Every change to this text reaches processLiveRender with the full new text, including
    // changes the controller makes with setText. The start, before and count integers are dropped.
    view = finder.findRequiredView(source, R.id.quote_text, "field 'quote_text' and method 'processLiveRender'");
    target.quote_text = finder.castView(view, R.id.quote_text, "field 'quote_text'");
    ((TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        @Override public void onTextChanged(
          java.lang.CharSequence p0  ,
          int p1  ,
          int p2  ,
          int p3             ) {
          target.processLiveRender(p0);
        }
        // Required by the TextWatcher interface but unused here. Only onTextChanged does any work.
        @Override public void beforeTextChanged(
          java.lang.CharSequence p0  ,
          int p1  ,
          int p2  ,
          int p3             ) {
        }
        @Override public void afterTextChanged(
          android.text.Editable p0        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.home_quote, "field 'home_quote' and method 'toggle_home_quote'");
    target.home_quote = finder.castView(view, R.id.home_quote, "field 'home_quote'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toggle_home_quote();
        }
      });
    view = finder.findRequiredView(source, R.id.search_quote_container, "field 'search_quote_container'");
    target.search_quote_container = view;
    view = finder.findRequiredView(source, R.id.quote_container, "field 'quote_container'");
    target.quote_container = view;
    view = finder.findRequiredView(source, R.id.search_container, "field 'search_container'");
    target.search_container = finder.castView(view, R.id.search_container, "field 'search_container'");
    view = finder.findRequiredView(source, R.id.home_menu, "field 'home_menu' and method 'menu'");
    target.home_menu = finder.castView(view, R.id.home_menu, "field 'home_menu'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.menu();
        }
      });
    // As with quote_text, every edit, including a programmatic setText, calls search_box with the
    // whole current text.
    view = finder.findRequiredView(source, R.id.search_box, "field 'search_box' and method 'search_box'");
    target.search_box = finder.castView(view, R.id.search_box, "field 'search_box'");
    ((TextView) view).addTextChangedListener(
      new android.text.TextWatcher() {
        @Override public void onTextChanged(
          java.lang.CharSequence p0  ,
          int p1  ,
          int p2  ,
          int p3             ) {
          target.search_box(p0);
        }
        @Override public void beforeTextChanged(
          java.lang.CharSequence p0  ,
          int p1  ,
          int p2  ,
          int p3             ) {
        }
        @Override public void afterTextChanged(
          android.text.Editable p0        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.search_box_clear, "field 'search_box_clear' and method 'clearSearchBox'");
    target.search_box_clear = finder.castView(view, R.id.search_box_clear, "field 'search_box_clear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.clearSearchBox();
        }
      });
    // quote_close has a click method but no field, so the view is looked up without being stored
    // and reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.quote_close, "method 'quote_close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.quote_close();
        }
      });
  }

  /**
   * Nulls each field that inject assigned, so the controller stops referring to those views. The
   * click and text listeners are not removed, so the views still hold references back to the
   * target.
   */
  @Override public void reset(T target) {
    target.chat_list = null;
    target.fragment_home = null;
    target.home_clothes_btn = null;
    target.share_facebook = null;
    target.share_twitter = null;
    target.share_instagram = null;
    target.share_container = null;
    target.home_luv_bg = null;
    target.home_luv_img = null;
    target.home_luv_count = null;
    target.home_luv_layout = null;
    target.home_luv_btn_outline = null;
    target.home_username = null;
    target.overlay = null;
    target.home_chatty = null;
    target.home_chatty_bg = null;
    target.quote_text_container = null;
    target.quote_box_carrot = null;
    target.quote_text = null;
    target.home_quote = null;
    target.search_quote_container = null;
    target.quote_container = null;
    target.search_container = null;
    target.home_menu = null;
    target.search_box = null;
    target.search_box_clear = null;
  }
}
