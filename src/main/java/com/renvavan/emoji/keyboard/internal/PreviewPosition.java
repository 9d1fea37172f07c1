package com.renvavan.emoji.keyboard.internal;

/**
 * Visible size and vertical offset of the last key preview. The more-keys panel is placed with
 * mVisibleOffset above its key.
 */
public final class PreviewPosition {
    public int mVisibleWidth;
    public int mVisibleHeight;
    public int mVisibleOffset;
}
