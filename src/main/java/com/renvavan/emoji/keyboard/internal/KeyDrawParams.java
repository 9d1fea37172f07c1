package com.renvavan.emoji.keyboard.internal;

import android.graphics.Typeface;

/**
 * Colours, sizes and typeface a KeyboardView draws its keys with. They start from the view's style
 * and may be changed afterwards (the DIY theme editor does); the view reads them on every draw.
 */
public final class KeyDrawParams {
    public Typeface typeface;
    public int keyTextColor;
    public int keyIconColor;
    public int keyHintColor;
    public int keyPreviewColor;
    public int keyPopupColor;
    public int keyLabelColor;
    public int keyShadowColor;
    public int keyHighlightColor;
    public int previewTextColor;
    /** Text size of one-letter labels. */
    public float keyTextSize;
    /** Text size of longer labels such as "?123". */
    public float keyLabelSize;
    public float previewTextSize;
}
