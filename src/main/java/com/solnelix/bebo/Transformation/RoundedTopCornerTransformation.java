/*
 * Picasso image transformation that returns a copy of the source bitmap with its two top corners
 * rounded by a fixed radius and its bottom corners left square. It draws the bitmap twice through
 * a shader, first as a fully rounded rectangle and then as a plain rectangle over the lower part.
 */
package com.solnelix.bebo.Transformation;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds only the two top corners; the bottom corners stay square.
 */
public class RoundedTopCornerTransformation implements Transformation {

    /**
     * Corner radius in pixels of the output bitmap, and part of the cache key.
     */
    private final int radius;

    public RoundedTopCornerTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP on both axes stretches edge pixels if drawing reaches past the bitmap, though both
        // shapes here stay within it.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Covering from y = radius down to the bottom squares off the bottom corners. For example,
        // with height 100 and radius 16 the rectangle spans y 16 to 100. min keeps the top at or
        // below height when radius exceeds it, leaving an empty rectangle.
        canvas.drawRect(new RectF(0, Math.min(radius, height), width, height), paint);

        // Picasso requires recycling the source when a different bitmap is returned. output is
        // always newly created here.
        if (source != output) {
            source.recycle();
        }
        return output;
    }

    @Override
    public String key() {
        // Picasso uses this string in its cache key, so different radii produce separately cached
        // results.
        return "rounded_top(radius=" + radius + ")";
    }
}
