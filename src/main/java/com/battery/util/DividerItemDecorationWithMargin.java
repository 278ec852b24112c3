/*
 * Draws the dividers under the list's laid-out children, spanning the list's width inside its left
 * and right padding.
 */
package com.battery.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a one-pixel line of the given colour below every row but the last.
 */
public class DividerItemDecorationWithMargin extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerItemDecorationWithMargin(int color) {
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Stops one short of the child count, so the last visible child gets no line; with 0 or 1
        // children nothing is drawn. Each line runs from the child's bottom to one pixel below it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(),
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom() + 1, paint);
        }
    }
}
