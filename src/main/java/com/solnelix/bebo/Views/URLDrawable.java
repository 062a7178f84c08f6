/*
 * A Drawable that draws nothing until its public drawable field is set, then hands drawing to it.
 */
package com.solnelix.bebo.Views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Placeholder for an image loaded later; draws `drawable` once it is set.
 */
public class URLDrawable extends Drawable {
    /**
     * Whoever sets this must also set its bounds, because draw does not pass its own bounds on.
     */
    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, since the wrapped content is not known.
        return PixelFormat.TRANSLUCENT;
    }
}
