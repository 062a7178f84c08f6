/*
 * Home screen bound to the home layout, carrying one flag that defaults to false and can be set by
 * the constructor or the setter.
 */
package com.solnelix.bebo.Screens;

import com.solnelix.bebo.Flow.appflow.Screen;
import com.solnelix.bebo.R;

import flow.Layout;

@Layout(R.layout.fragment_home)
public final class HomeScreen extends Screen {
  private boolean app_open = false;

  public HomeScreen(){
  }

  public HomeScreen(boolean isAppOpen) {
    this.app_open = isAppOpen;
  }

  public boolean isApp_open() {
    return app_open;
  }

  public void setApp_open(boolean app_open) {
    this.app_open = app_open;
  }
}
