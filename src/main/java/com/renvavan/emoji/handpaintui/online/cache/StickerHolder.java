/*
 * Holds at most one HandPaintResource in a static field that every caller shares; clearCurrent
 * sets it back to null.
 */
package com.renvavan.emoji.handpaintui.online.cache;

import com.renvavan.emoji.handpaint.database.HandPaintResource;

public class StickerHolder {
    private static HandPaintResource current;

    public static void setCurrent(HandPaintResource current) {
        StickerHolder.current = current;
    }

    public static void clearCurrent() {
        StickerHolder.current = null;
    }

    public static HandPaintResource getCurrent() {
        return StickerHolder.current;
    }
}
