/*
 * Draws an optional filled circle around a center point, then an optional drawable centered on the
 * same point. The radius comes from a constructor argument or from half the larger side of a Rect.
 * With the no-argument constructor it stays 0, so only the drawable is drawn.
 */
package com.melvafen.marklibrary.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CircleShape implements Shape {
    private int radius;

    Rect bounds = new Rect();

    private Drawable drawable;

    public CircleShape() {
    }

    public CircleShape(int radius) {
        this.radius = radius;
    }

    public CircleShape(Rect rect) {
        this(computeRadius(rect));
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas, Paint mWindowPaint, int centerX, int centerY, int padding) {
        if (radius > 0) {
            mWindowPaint.setDither(true);
            mWindowPaint.setAntiAlias(true);
            // These settings stay on the caller's Paint after the call, so later draws with that
            // Paint are also blurred.
            mWindowPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.SOLID));
            canvas.drawCircle(centerX, centerY, radius + padding, mWindowPaint);
        }
        if (drawable != null) {
            // Uses integer halves of the intrinsic size: a 24×24 icon at (100,100) gets bounds
            // (88,88,112,112).
            bounds.set(centerX - drawable.getIntrinsicWidth() / 2, centerY - drawable.getIntrinsicHeight() / 2, centerX
                    + drawable.getIntrinsicWidth() / 2, centerY + drawable.getIntrinsicHeight() / 2);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        }
    }

    public static int computeRadius(Rect rect) {
        return Math.max(rect.width(), rect.height()) / 2;
    }
}
