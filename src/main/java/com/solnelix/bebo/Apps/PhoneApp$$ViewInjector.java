/*
 * Binds the phone screen's body layout, number field and country autocomplete into a PhoneApp, and
 * routes the continue and close buttons to its btn_continue and btn_close methods. Reset nulls
 * only the three view fields; the click listeners stay attached to the buttons.
 */
package com.solnelix.bebo.Apps;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnelix.bebo.R;
import com.solnelix.bebo.Views.NativeAppView$$ViewInjector;

public class PhoneApp$$ViewInjector<T extends PhoneApp> extends NativeAppView$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.app_phone_body, "field 'app_phone_body'");
    target.app_phone_body = finder.castView(view, R.id.app_phone_body, "field 'app_phone_body'");
    view = finder.findRequiredView(source, R.id.phone_number, "field 'phone_number'");
    target.phone_number = finder.castView(view, R.id.phone_number, "field 'phone_number'");
    view = finder.findRequiredView(source, R.id.phone_country, "field 'phone_country'");
    target.phone_country = finder.castView(view, R.id.phone_country, "field 'phone_country'");
    // The description string names the target method and appears in the error thrown when the
    // button id is missing from the layout.
    view = finder.findRequiredView(source, R.id.btn_continue, "method 'btn_continue'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap on continue runs the save and submit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_continue();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'btn_close'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.btn_close();
      }
    });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.app_phone_body = null;
    target.phone_number = null;
    target.phone_country = null;
  }
}
