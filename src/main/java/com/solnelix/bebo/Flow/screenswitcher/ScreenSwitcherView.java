package com.solnelix.bebo.Flow.screenswitcher;

import android.content.Context;
import android.view.ViewGroup;

/** Defines methods for ScreenSwitcher screen container views to implement. **/
public interface ScreenSwitcherView extends CanShowScreen {
    ViewGroup getContainerView();
    ViewGroup getCurrentChild();
    /**
     * Same signature as View.getContext(), so a View implementing this interface satisfies it
     * without extra code.
     */
    Context getContext();
}
