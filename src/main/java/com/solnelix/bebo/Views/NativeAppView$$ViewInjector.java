package com.solnelix.bebo.Views;

import butterknife.ButterKnife;

/**
 * NativeAppView binds no views; the App injectors call this first.
 */
public class NativeAppView$$ViewInjector<T extends com.solnelix.bebo.Views.NativeAppView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
  }

  @Override public void reset(T target) {
  }
}
