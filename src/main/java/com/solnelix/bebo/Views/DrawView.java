/*
 * A custom view that records touch strokes as Paths, each paired by index with a Paint holding the
 * colour at stroke start. Each draw paints the background, then the image, then every stroke in
 * order. undo drops the last pair, and getSavedBitmap renders the same layers onto a white bitmap
 * the size of the view.
 */
package com.solnelix.bebo.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger drawing over an optional background and image. Each stroke keeps the colour it was
 * drawn with; undo removes the last stroke.
 */
public class DrawView extends View {
    /**
     * Given in dp. newPaint multiplies it by screen density, so strokes are 12 pixels wide on a
     * density-2 screen.
     */
    private static final float STROKE_DP = 6f;

    /**
     * paths and paints always have the same length, because every add or remove changes both at
     * the same index.
     */
    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Applies only to strokes started later. Earlier strokes keep their paints.
     */
    private int color = Color.BLACK;
    private Bitmap bg;
    private Bitmap bitmap;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            paints.remove(paints.size() - 1);
            invalidate();
        }
    }

    public void addBg(Bitmap bg) {
        this.bg = bg;
        invalidate();
    }

    public void addBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
        invalidate();
    }

    public Bitmap getSavedBitmap() {
        // At least 1x1, because createBitmap rejects a zero size before the view is laid out.
        Bitmap saved = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(saved);
        // White first, so areas the background leaves uncovered come out white instead of
        // transparent.
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return saved;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are stretched to the whole view without keeping their aspect ratio.
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        if (bg != null) {
            canvas.drawBitmap(bg, null, bounds, bitmapPaint);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, bounds, bitmapPaint);
        }
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // A touch-down starts a new stroke with a paint made from the current colour. Moves
            // and the lift extend the last stroke with straight segments.
            case MotionEvent.ACTION_DOWN:
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(newPaint());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!paths.isEmpty()) {
                    paths.get(paths.size() - 1).lineTo(x, y);
                }
                break;
            default:
                // Other actions, such as a cancel, are not consumed and trigger no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_DP * getResources().getDisplayMetrics().density);
        return paint;
    }
}
