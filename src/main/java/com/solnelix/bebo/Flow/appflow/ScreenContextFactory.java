package com.solnelix.bebo.Flow.appflow;

import android.content.Context;

/**
 * Sets up and tears down the state scoped to a {@link Screen}.
 */
public interface ScreenContextFactory {
    /**
     * Setup any state scoped to the given {@link Screen} and return a new context for it.
     * @param screen The screen for which the new Context will be used.
     * @param parentContext The Context of the activity or a previous screen.
     * @return A new screen context
     */
    Context setUpContext(Screen screen, Context parentContext);

    /**
     * Tears down the {@link Screen} specific state in the given screen {@link Context}.
     * @param screenContext The context for the screen that is being left
     */
    void tearDownContext(Context screenContext);
}
