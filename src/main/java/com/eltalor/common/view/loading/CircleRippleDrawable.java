/*
 * Animates a ripple: a translucent circle grows from innerRatio of half the smaller bounds side
 * out to the full half-size while fading. An optional fixed inner circle in outerPaint is drawn
 * over it. Each draw derives progress from uptime since startTime. While the drawable is visible
 * and remainingCycles is not negative, draw posts a handler message that invalidates again after
 * frameDelay ms. setCycles clears startTime, so the next draw opens a new cycle.
 */
package com.eltalor.common.view.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class CircleRippleDrawable extends Drawable {
    private final Paint paint;
    private final Paint outerPaint;
    private float innerRatio = 0.588f;
    private float progress;
    private long startTime;
    private long duration = 1000;
    private int remainingCycles;
    private int color = 0xffff00ff;
    private int alpha = 255;
    private int frameDelay = 25;

    public CircleRippleDrawable(int color, int outerColor) {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        paint.setColor(color);
        // The outer paint exists only when the outer color's alpha byte is nonzero, so a fully
        // transparent outer color draws no inner circle; the one-argument constructor reuses the
        // ripple color as the outer color.
        if ((outerColor & 0xff000000) != 0) {
            outerPaint = new Paint();
            outerPaint.setAntiAlias(true);
            outerPaint.setColor(outerColor);
        } else {
            outerPaint = null;
        }
        this.color = color;
    }

    public CircleRippleDrawable(int color) {
        this(color, color);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        if (outerPaint != null)  outerPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        if (visible) {
            invalidateSelf();
        }
        return super.setVisible(visible, restart);
    }

    /**
     * Sets the number of remaining cycles of this effect and restarts it.
     */
    public void setCycles(int n) {
        // With startTime 0 the next draw sees delta above duration and decrements, so setCycles(1)
        // gives one cycle (1 becomes 0, the cycle runs, then -1 stops it), and setCycles(0) stops
        // at once.
        remainingCycles = n;
        startTime = 0;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        long startTime = SystemClock.uptimeMillis();
        long delta = startTime - this.startTime;
        if (delta > duration) {
            this.startTime = startTime;
            remainingCycles--;
            delta = 0;
        }
        // For delta 500 and duration 1000, progress is 0.5, r is 0.588 + 0.412 * 0.5 = 0.794 of
        // the radius, and with alpha 255 the paint alpha is (int)(255 * 0.4) = 102.
        progress = (float)delta / duration;
        final Rect bounds = getBounds();
        final float w = bounds.right - bounds.left;
        final float h = bounds.bottom - bounds.top;
        final float radius = Math.min(w, h) / 2;
        if (progress > 0.05f) {
            final float r = innerRatio + (1 - innerRatio) * progress;
            final float alpha = 0.80f * (1 - progress);
            paint.setAlpha((int)(this.alpha * alpha));
            canvas.drawCircle(bounds.left + w / 2, bounds.top + h / 2,
                    r * radius, paint);
        }
        // The inner circle is drawn after the ripple at the drawable's full alpha, and the ripple
        // is never smaller than it, so the ripple shows only as a ring outside it.
        if (outerPaint != null) {
            outerPaint.setAlpha(alpha);
            canvas.drawCircle(bounds.left + w / 2, bounds.top + h / 2,
                    radius * innerRatio, outerPaint);
        }
        if (isVisible() && remainingCycles >= 0) {
            // Clearing pending messages first keeps a single frame queued even when draw runs more
            // often than frameDelay; the else branch clears startTime so a later draw begins a
            // fresh cycle.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, frameDelay);
        } else {
            this.startTime = 0;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidateSelf();
        }
    };
}
