package com.renvavan.emoji.keyboard;

import android.text.TextUtils;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.renvavan.emoji.keyboard.internal.KeyIconSet;

/**
 * A set of keys laid out in a width by height area: one section of a KeyboardLayout (letters,
 * symbols, an emoji category, ...). Key positions are relative to the section's top left.
 */
public class KeySection {
    public final int width;
    public final int height;
    public final int verticalGap;
    public final KeyIconSet iconSet;
    private final EmojiKey[] keys;
    private final ProximityInfo proximityInfo = new ProximityInfo();

    public KeySection(int width, int height, int verticalGap, KeyIconSet iconSet, EmojiKey[] keys) {
        this.width = width;
        this.height = height;
        this.verticalGap = verticalGap;
        this.iconSet = iconSet;
        this.keys = keys;
    }

    public KeySection(KeySection section) {
        this(section.width, section.height, section.verticalGap, section.iconSet,
                section.keys);
    }

    public EmojiKey[] getKeys() {
        return keys;
    }

    /** The keys to draw for the given column count and scroll offset: all of them. */
    public EmojiKey[] getVisibleKeys(int columns, int scrollY) {
        return getKeys();
    }

    /** The first key with this code, or null. */
    public EmojiKey getKey(int code) {
        for (EmojiKey key : getKeys()) {
            if (key.getCode() == code) {
                return key;
            }
        }
        return null;
    }

    /** The first key with this label, or null. */
    public EmojiKey findKeyByLabel(String label) {
        for (EmojiKey key : getKeys()) {
            if (TextUtils.equals(key.getLabel(), label)) {
                return key;
            }
        }
        return null;
    }

    public ProximityInfo getProximityInfo() {
        return proximityInfo;
    }
}
