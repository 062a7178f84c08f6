package com.solnelix.bebo.Flow.screenswitcher;

/**
 * Interface implemented by {@link android.view.View}s to intercept back presses.
 */
public interface HandlesBack {
    /** @return true if the back press was intercepted. */
    boolean onBackPressed();
}
