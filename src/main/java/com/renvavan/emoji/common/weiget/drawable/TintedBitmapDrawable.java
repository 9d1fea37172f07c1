package com.renvavan.emoji.common.weiget.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws the bitmap with the colour laid over it.
 */
public class TintedBitmapDrawable extends Drawable {
    private final BitmapDrawable bitmapDrawable;
    private final int color;

    public TintedBitmapDrawable(BitmapDrawable bitmapDrawable, int color) {
        this.bitmapDrawable = bitmapDrawable;
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        bitmapDrawable.draw(canvas);
        canvas.save();
        canvas.clipRect(getBounds());
        canvas.drawColor(color);
        canvas.restore();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        bitmapDrawable.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        bitmapDrawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        bitmapDrawable.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
