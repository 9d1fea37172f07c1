/*
 * Draws a loading indicator: a background rectangle in bgColor, an icon centered at its intrinsic
 * size, and one, two or three dots placed over it, stepping every 500 ms. advanceFrame cycles
 * frame 1, 2, 3, 1, invalidates, and schedules run through the drawable callback; run advances
 * again only while running is true. The constructor schedules nothing, so animation starts when
 * setVisible reports a change or a restart, and hiding stops it through unscheduleSelf.
 */
package com.eltalor.common.view.loading;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.galrifen.social.AppResources;
import com.eltalor.common.utils.ColorUtils;

public class LoadingDrawable extends Drawable implements Runnable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int frame = 1;
    /**
     * Holds the Rect from onBoundsChange; it stays null until bounds are first set, and draw skips
     * the background until then.
     */
    private Rect bounds;
    private Drawable icon,dot0,dot1,dot2;
    private boolean running;

    public LoadingDrawable(Context context, int bgColor, int tintColor) {
        final Resources res = context.getResources();
        // -1 means: use the drawables untinted
        if (tintColor != -1) {
            icon = ColorUtils.getTintedDrawable(context, AppResources.DrawableRes.common_icon_loading, tintColor);
            dot0 = ColorUtils.getTintedDrawable(context, AppResources.DrawableRes.common_loading_p0, tintColor);
            dot1 = ColorUtils.getTintedDrawable(context, AppResources.DrawableRes.common_loading_p1, tintColor);
            dot2 = ColorUtils.getTintedDrawable(context, AppResources.DrawableRes.common_loading_p2, tintColor);
        } else {
            icon = res.getDrawable(AppResources.DrawableRes.common_icon_loading);
            dot0 = res.getDrawable(AppResources.DrawableRes.common_loading_p0);
            dot1 = res.getDrawable(AppResources.DrawableRes.common_loading_p1);
            dot2 = res.getDrawable(AppResources.DrawableRes.common_loading_p2);
        }
        paint.setAntiAlias(true);
        paint.setColor(bgColor);

        running = true;
    }

    public LoadingDrawable(Context context) {
        this(context, context.getResources().getColor(AppResources.ColorRes.color_text_F6F6F6), -1);
    }

    private void layoutIcons() {
        float ratio;
        final int w = icon.getIntrinsicWidth();
        final int h = icon.getIntrinsicHeight();
        // Integer centering within the bounds size; bounds smaller than the icon give a negative
        // offset, so the icon overhangs evenly on both sides.
        final int left = (bounds.width() - w) / 2;
        final int top = (bounds.height() - h) / 2;
        icon.setBounds(left, top, left + icon.getIntrinsicWidth(), top + icon.getIntrinsicHeight());
        // Dot offsets are given in 96ths of the icon's intrinsic size and truncated: for a 192 px
        // wide icon, dot0's left is left + (int)(192 * 5.3 / 96) = left + 10.
        ratio = 5.3f;
        int ll = left + (int)(w * ratio / 96);
        ratio = 25.7f;
        int tt = top + (int)(h * ratio / 96);
        dot0.setBounds(ll, tt, ll + dot0.getIntrinsicWidth(), tt + dot0.getIntrinsicHeight());
        ratio = 15.2f;
        ll = left + (int)(w * ratio / 96);
        ratio = 10.7f;
        tt = top + (int)(h * ratio / 96);
        dot1.setBounds(ll, tt, ll + dot1.getIntrinsicWidth(), tt + dot1.getIntrinsicHeight());
        ratio = 30.6f;
        ll = left + (int)(w * ratio / 96);
        ratio = 2.3f;
        tt = top + (int)(h * ratio / 96);
        dot2.setBounds(ll, tt, ll + dot2.getIntrinsicWidth(), tt + dot2.getIntrinsicHeight());
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds = bounds;
        layoutIcons();
    }

    @Override
    public void draw(Canvas canvas) {
        // The rectangle and the icon positions are both measured from the canvas origin rather
        // than from bounds.left and bounds.top.
        if (bounds != null) canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
        if (icon != null) icon.draw(canvas);
        if (dot0 != null) dot0.draw(canvas);
        // Frame 1 shows only dot0, frame 2 adds dot1 and frame 3 adds dot2.
        if (frame >= 2 && dot1 != null) dot1.draw(canvas);
        if (frame >= 3 && dot2 != null) dot2.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter go to paint only, so they change the background rectangle but
        // not the icon or dots.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible) {
            // A visible call restarts the cycle only on restart or a real change, so repeated
            // setVisible(true, false) calls do not queue extra frames.
            if (restart || changed) {
                running = true;
                advanceFrame();
            }
        } else {
            unscheduleSelf(this);
        }
        return changed;
    }

    private void advanceFrame() {
        ++frame;
        if (frame > 3) frame = 1;
        invalidateSelf();
        // scheduleSelf goes through the drawable's callback, so frames advance only once a
        // callback such as a hosting view is set.
        scheduleSelf(this, SystemClock.uptimeMillis() + 500);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void unscheduleSelf(Runnable what) {
        // Clearing running here makes any run that still executes return without advancing or
        // rescheduling.
        running = false;
        super.unscheduleSelf(what);
    }

    @Override
    public void run() {
        if (!running) return;
        advanceFrame();
    }
}
