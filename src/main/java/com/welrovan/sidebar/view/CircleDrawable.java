/*
 * Draws a grey full ring, then a blue arc over it that starts at twelve o'clock and sweeps
 * clockwise by the progress in degrees. Both paints share the same 10 dp stroke, and the oval is
 * inset by half of it so the stroke stays inside the bounds. Alpha and colour filters apply to
 * both paints at once.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.welrovan.sidebar.utils.AppUtils;

/**
 * A ring whose arc, from the top clockwise, shows the used share in degrees.
 */
public class CircleDrawable extends Drawable {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The sweep angle in degrees; 360 fills the ring. It is not clamped here.
     */
    private int progress;

    public CircleDrawable(Context context) {
        float stroke = AppUtils.dpToPx(10f, context.getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#dddddd"));
        // Copies the style, stroke width and anti-aliasing, so only the colour differs from the
        // track.
        arcPaint.set(trackPaint);
        arcPaint.setColor(Color.parseColor("#00a8ff"));
    }

    public void setProgress(int degrees) {
        progress = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half the width keeps it inside the
        // bounds. Example: 10 dp at density 2 is 20 px, which insets the oval 10 px on each side.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(getBounds());
        oval.inset(inset, inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // 0 degrees points right and angles grow clockwise, so -90 is twelve o'clock. Example:
        // progress 90 paints the top-right quarter.
        canvas.drawArc(oval, -90, progress, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        trackPaint.setAlpha(alpha);
        arcPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        trackPaint.setColorFilter(colorFilter);
        arcPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the centre and corners are left unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
