/*
 * Keeps a list of ViewOverlay listeners, each added once. dispatchUpdate is the only place the
 * drawing offset is set, and it also hands the location and key size to every listener. resetAll,
 * which also runs on detach, asks each listener to recycle.
 */
package com.renvavan.emoji.keyboard.internal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.renvavan.emoji.input.helper.CollectionFactory;
import com.renvavan.emoji.input.helper.CoordinateUtils;

import java.util.ArrayList;

/**
 * Draws every registered ViewOverlay, shifted by the offset from the last dispatchUpdate.
 */
public final class PreviewPlacerView extends RelativeLayout {
    private final int[] offset = CoordinateUtils.newInstance();
    private final ArrayList<ViewOverlay> listeners = CollectionFactory.newArrayList();

    public PreviewPlacerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip onDraw by default, and the overlays are drawn there.
        setWillNotDraw(false);
    }

    public void setHardwareAcceleratedDrawingEnabled(boolean enabled) {
        // Only turns the hardware layer on; passing false leaves the layer type as it is.
        if (!enabled) {
            return;
        }
        Paint layerPaint = new Paint();
        layerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        try {
            setLayerType(LAYER_TYPE_HARDWARE, layerPaint);
        } catch (Exception e) {
        }
    }

    public void addListener(ViewOverlay listener) {
        int indexOf = this.listeners.indexOf(listener);

        // An entry equal to one already present is ignored, so no listener is notified or drawn
        // twice.
        if (indexOf < 0) {
            this.listeners.add(listener);
        }
    }

    public void dispatchUpdate(int[] xy, int keyWidth, int keyHeight) {
        // The copy is kept for onDraw, while the listeners receive the caller's own array.
        CoordinateUtils.copy(this.offset, xy);

        int n = this.listeners.size();
        for (int i = 0; i < n; i++) {
            this.listeners.get(i).onWindowLocation(xy, keyWidth, keyHeight);
        }
    }

    public void resetAll() {
        int n = this.listeners.size();
        for (int i = 0; i < n; i++) {
            this.listeners.get(i).onRecycle();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        resetAll();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int offsetX = CoordinateUtils.x(this.offset);
        int offsetY = CoordinateUtils.y(this.offset);
        canvas.translate(offsetX, offsetY);

        int n = this.listeners.size();
        for (int i = 0; i < n; i++) {
            this.listeners.get(i).draw(canvas);
        }

        // Undoes the shift so later drawing on this canvas uses unshifted coordinates.
        canvas.translate(-offsetX, -offsetY);
    }
}
