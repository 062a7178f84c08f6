package com.solnelix.bebo.Flow.screenswitcher;

/**
 * Interface for implementing the up button.
 */
public interface HandlesUp {
    /** An opportunity for views to handle the up button press. Return true if you handled the press, false otherwise. */
    boolean onUpPressed();
}
