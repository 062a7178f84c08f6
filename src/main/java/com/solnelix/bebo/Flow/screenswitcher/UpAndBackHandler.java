package com.solnelix.bebo.Flow.screenswitcher;

import android.view.View;

import flow.Flow;

public class UpAndBackHandler {
    private final Flow flow;

    public UpAndBackHandler(Flow flow) {
        this.flow = flow;
    }

    /**
     * Simple call this from whatever handles up in your container activity and return the boolean.
     * The view handles up at its discretion, then Flow goes up, then back handling is tried.
     * @return true unless both {@link HandlesUp} @param view and Flow returned false.
     */
    public boolean onUpPressed(View view) {
        // A view that is not HandlesUp, or that declines, falls through to Flow.
        if (view instanceof HandlesUp && ((HandlesUp) view).onUpPressed()) {
            return true;
        }

        // Back handling runs only when Flow cannot go up, so one up press may reach both HandlesUp
        // and HandlesBack on the same view.
        return flow.goUp() || onBackPressed(view);
    }

    /**
     * Simple call this from whatever overrides Activity.onBackPressed in your container activity and
     * return the boolean. See {@link android.app.Activity#onBackPressed()}.
     * @return true unless both {@link HandlesBack} @param view and Flow returned false
     */
    public boolean onBackPressed(View view) {
        if (view instanceof HandlesBack && ((HandlesBack) view).onBackPressed()) {
            return true;
        }

        // Reached when the view is not HandlesBack or declined the press.
        return flow.goBack();
    }
}
