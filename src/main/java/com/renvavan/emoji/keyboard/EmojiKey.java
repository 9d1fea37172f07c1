package com.renvavan.emoji.keyboard;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.renvavan.emoji.keyboard.internal.KeyDrawParams;
import com.renvavan.emoji.keyboard.internal.KeyIconSet;

import java.util.Arrays;

/**
 * One key of a KeySection. Code -4 keys send their output text, -16 keys are emoji that send
 * their label and are drawn as an icon of it; other codes are sent as they are. The key is drawn
 * at (x, y, width, height); its hit box is the key's whole cell, gaps included.
 */
public class EmojiKey {
    private final String label;
    private final int iconId;
    private final int code;
    private final String outputText;
    private final String emojiText;
    private final EmojiKey[] moreKeys;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Rect hitBox;
    private boolean pressed;

    /**
     * (cellX, cellY, cellWidth, cellHeight) is the key's cell; the key is drawn inside it with half
     * of each gap left free on every side.
     */
    public EmojiKey(String label, int iconId, int code, String outputText, String emojiText,
            int cellX, int cellY, int cellWidth, int cellHeight, int horizontalGap, int verticalGap) {
        this.label = label;
        this.iconId = iconId;
        this.code = code;
        this.outputText = outputText;
        this.emojiText = emojiText;
        this.moreKeys = null;
        this.x = cellX + horizontalGap / 2;
        this.y = cellY + verticalGap / 2;
        this.width = cellWidth - horizontalGap;
        this.height = cellHeight - verticalGap;
        this.hitBox = new Rect(cellX, cellY, cellX + cellWidth, cellY + cellHeight);
    }

    public EmojiKey(EmojiKey key) {
        this(key, key.moreKeys);
    }

    /** A copy of the key with these more keys (shown on a long press). */
    public EmojiKey(EmojiKey key, EmojiKey[] moreKeys) {
        this.label = key.label;
        this.iconId = key.iconId;
        this.code = key.code;
        this.outputText = key.outputText;
        this.emojiText = key.emojiText;
        this.moreKeys = moreKeys;
        this.x = key.x;
        this.y = key.y;
        this.width = key.width;
        this.height = key.height;
        this.hitBox = new Rect(key.hitBox);
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getOutputText() {
        return outputText;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public int getIconId() {
        return iconId;
    }

    /** The named icon, or for an emoji key its text drawn as an icon; null for a label key. */
    public Drawable getIcon(KeyIconSet iconSet) {
        if (iconSet == null) {
            return null;
        }
        if (iconId != 0) {
            return iconSet.getIconDrawable(iconId);
        }
        return code == -16 ? iconSet.getTextIcon(label) : null;
    }

    public Drawable getPreviewIcon(KeyIconSet iconSet) {
        return getIcon(iconSet);
    }

    public String getPreviewLabel() {
        return label;
    }

    public float getPreviewTextSize(KeyDrawParams params) {
        return params.previewTextSize;
    }

    public Typeface getPreviewTypeface(KeyDrawParams params) {
        return params.typeface != null ? params.typeface : Typeface.DEFAULT;
    }

    /** Space, enter and the function keys (other than text and emoji keys) show no preview. */
    public boolean noKeyPreview() {
        return code == ' ' || code == '\n' || (code < 0 && code != -4 && code != -16);
    }

    public EmojiKey[] getMoreKeys() {
        return moreKeys;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getDrawX() {
        return getX();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Rect getHitBox() {
        return hitBox;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void onPressed() {
        pressed = true;
    }

    public void onReleased() {
        pressed = false;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EmojiKey)) {
            return false;
        }
        EmojiKey other = (EmojiKey) obj;
        return code == other.code && TextUtils.equals(label, other.label)
                && TextUtils.equals(outputText, other.outputText);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {code, label, outputText});
    }

    @Override
    public String toString() {
        return (label != null ? label : "icon" + iconId) + "|" + code;
    }
}
