/*
 * Swaps whole screens inside one FrameLayout. Each Screen is inflated from the layout id in its
 * @Layout annotation and replaces the single current child. Back presses go to that child when it
 * handles back itself.
 */
package com.solnelix.bebo.Flow.screenswitcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnelix.bebo.Flow.appflow.Screen;

import flow.Flow;
import flow.Layout;

/**
 * Shows one screen at a time: the root view of the screen's @Layout replaces the current child.
 */
public class FrameScreenSwitcherView extends FrameLayout implements ScreenSwitcherView, HandlesBack {

    public FrameScreenSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void showScreen(Screen screen, Flow.Direction direction, Flow.Callback callback) {
        // The screen class must carry @Layout; without it layout is null and value() throws.
        Layout layout = screen.getClass().getAnnotation(Layout.class);
        // Inflated without attaching, so the old child can be removed before addView; the
        // direction argument does not change the switch.
        View newChild = LayoutInflater.from(getContext()).inflate(layout.value(), this, false);

        View oldChild = getCurrentChild();
        if (oldChild != null) {
            removeView(oldChild);
        }
        addView(newChild);

        // Completion is reported at once because no animation runs.
        callback.onComplete();
    }

    @Override
    public boolean onBackPressed() {
        ViewGroup child = getCurrentChild();
        return child instanceof HandlesBack && ((HandlesBack) child).onBackPressed();
    }

    @Override
    public ViewGroup getContainerView() {
        return this;
    }

    @Override
    public ViewGroup getCurrentChild() {
        // Casts the first child to ViewGroup, so a layout whose root is a plain View throws
        // ClassCastException here.
        return getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
    }
}
