package com.solnelix.bebo.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows a toast layout over the activity for a short while. anchor_type is the Gravity of the
 * toast inside this view, offset its margin from that edge in pixels.
 */
public class ToastView extends FrameLayout {
    private static final long DURATION = 3000L;

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            removeAllViews();
            setVisibility(View.GONE);
        }
    };

    public ToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(int layout, int offset, int anchor_type) {
        removeCallbacks(hide);
        removeAllViews();

        View toast = LayoutInflater.from(getContext()).inflate(layout, this, false);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, anchor_type);
        params.setMargins(0, offset, 0, offset);
        addView(toast, params);

        setVisibility(View.VISIBLE);
        postDelayed(hide, DURATION);
    }
}
