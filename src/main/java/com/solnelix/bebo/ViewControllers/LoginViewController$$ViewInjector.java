/*
 * Wires LoginViewController to its inflated layout. inject looks up each view by resource id,
 * stores it in the matching package-visible field, and attaches listeners that forward text edits
 * and clicks to the controller's methods. reset clears the stored fields. LoginViewController
 * calls inject through ButterKnife.inject from onFinishInflate, so the fields are filled before
 * its other methods use them.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class LoginViewController$$ViewInjector<T extends com.solnelix.bebo.ViewControllers.LoginViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes this description when the id is absent
    // from the layout, so every id listed here must exist. activityRootView and spinner are
    // declared as plain View and need only a direct cast.
    view = finder.findRequiredView(source, R.id.main_fragment, "field 'activityRootView'");
    target.activityRootView = (android.view.View) view;
    view = finder.findRequiredView(source, R.id.username, "field 'etUsername' and method 'usernameTextChanged'");
    // castView converts to the field's declared type, EditText here, and names the field in its
    // error if the view has another type.
    target.etUsername = finder.castView(view, R.id.username, "field 'etUsername'");
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      // Only onTextChanged forwards to the controller. It fires on every edit, including text set
      // from code, so usernameTextChanged also sees changes made programmatically.
      @Override public void onTextChanged(
            CharSequence s, int start, int before, int count) {
        target.usernameTextChanged(s);
      }
      @Override public void beforeTextChanged(
            CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.password, "field 'etPassword' and method 'passwordTextChanged'");
    target.etPassword = finder.castView(view, R.id.password, "field 'etPassword'");
    ((android.widget.TextView) view).addTextChangedListener(new android.text.TextWatcher() {
      @Override public void onTextChanged(
            CharSequence s, int start, int before, int count) {
        target.passwordTextChanged(s);
      }
      @Override public void beforeTextChanged(
            CharSequence s, int start, int count, int after) {
      }
      @Override public void afterTextChanged(android.text.Editable s) {
      }
    });
    view = finder.findRequiredView(source, R.id.createAnAccount, "field 'createAnAccount'");
    target.createAnAccount = finder.castView(view, R.id.createAnAccount, "field 'createAnAccount'");
    view = finder.findRequiredView(source, R.id.login_continue, "field 'login_continue' and method 'login'");
    target.login_continue = finder.castView(view, R.id.login_continue, "field 'login_continue'");
    // The debouncing listener ignores further clicks until the main thread has handled the first,
    // so a rapid double tap calls login only once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = finder.findRequiredView(source, R.id.agreeToTerms, "field 'agreeToTerms'");
    target.agreeToTerms = finder.castView(view, R.id.agreeToTerms, "field 'agreeToTerms'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (android.view.View) view;
    // old_bebo_users and btn_cancel are bound for clicks only, with no field, so reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.old_bebo_users, "method 'old_bebo_users'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.old_bebo_users();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'btn_cancel'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.btn_cancel();
      }
    });
  }

  /**
   * Only the fields become null; the listeners attached in inject stay on the views.
   */
  @Override public void reset(T target) {
    target.activityRootView = null;
    target.etUsername = null;
    target.etPassword = null;
    target.createAnAccount = null;
    target.login_continue = null;
    target.btnNext = null;
    target.agreeToTerms = null;
    target.spinner = null;
  }
}
