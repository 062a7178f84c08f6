/*
 * ButterKnife injector for RegisterViewController. It looks up four views by id, stores them in
 * the controller's fields, and attaches click listeners that call register and existing_user.
 * reset clears the fields.
 */
package com.solnelix.bebo.ViewControllers;

import android.view.View;

import butterknife.ButterKnife;

import com.solnelix.bebo.R;

public class RegisterViewController$$ViewInjector<T extends com.solnelix.bebo.ViewControllers.RegisterViewController> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the inflated layout, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.username, "field 'etUsername'");
    target.etUsername = finder.castView(view, R.id.username, "field 'etUsername'");
    view = finder.findRequiredView(source, R.id.password, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.password, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.login_continue, "field 'login_continue' and method 'register'");
    target.login_continue = view;
    // The debouncing listener ignores clicks that come right after another, so a double tap does
    // not start two registrations.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.register();
      }
    });
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = view;
    view = finder.findRequiredView(source, R.id.existing_user, "method 'existing_user'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
            android.view.View p0) {
        target.existing_user();
      }
    });
  }

  /**
   * existing_user has a listener but no field, so there is nothing of it to clear.
   */
  @Override public void reset(T target) {
    target.etUsername = null;
    target.etPassword = null;
    target.login_continue = null;
    target.spinner = null;
  }
}
