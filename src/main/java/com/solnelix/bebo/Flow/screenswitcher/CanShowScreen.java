package com.solnelix.bebo.Flow.screenswitcher;

import com.solnelix.bebo.Flow.appflow.Screen;

import flow.Flow;

/** Defines an object that can be notified that the application has switched screen. */
public interface CanShowScreen {
    /**
     * Receives the screen to show, the navigation direction and Flow's completion callback.
     */
    void showScreen(Screen screen, Flow.Direction direction, Flow.Callback callback);
}
