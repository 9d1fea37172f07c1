/*
 * Draws a rounded rectangle whose size is fixed when the shape is constructed. Its corner radius
 * equals the padding, so padding 0 gives square corners.
 */
package com.melvafen.marklibrary.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Rounded rectangle of the stored rect's size, centred on the given point and grown by the padding.
 */
public class RoundRectShape implements Shape {
    private int width = 0;
    private int height = 0;
    private final RectF rectF = new RectF();
    private Rect rect;

    public RoundRectShape(Rect rect) {
        this.height = rect.height();
        this.width = rect.width();
        this.rect = rect;
    }

    @Override
    public void draw(Canvas canvas, Paint mWindowPaint, int centerX, int centerY, int padding) {
        // The size was copied at construction, but emptiness is checked on the live Rect.
        if(!rect.isEmpty()){
            // Example: a 100×40 rect at (200,300) with padding 10 gives (140,270,260,330).
            rectF.set(centerX - width / 2f - padding, centerY - height / 2f - padding, centerX + width / 2f + padding, centerY + height / 2f + padding);
            canvas.drawRoundRect(rectF, padding, padding, mWindowPaint);
        }
    }
}
