package com.solnelix.bebo.Flow.appflow;

/**
 * Base of every screen; the subclass carries flow's @Layout.
 */
public abstract class Screen {
    public String getName() {
        return getClass().getName();
    }
}
