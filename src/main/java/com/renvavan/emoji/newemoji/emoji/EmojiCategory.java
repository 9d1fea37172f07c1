package com.renvavan.emoji.newemoji.emoji;

import android.graphics.Rect;
import android.text.TextUtils;

import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeySection;

/**
 * One emoji category: its keys in order, shown in pages of COLUMNS x ROWS keys.
 */
public class EmojiCategory {
    static final int COLUMNS = 7;
    static final int ROWS = 3;

    final String name;
    final int iconResId;
    private final KeySection section;
    private EmojiKey[] keys;

    EmojiCategory(String name, int iconResId, KeySection section) {
        this.name = name;
        this.iconResId = iconResId;
        this.section = section;
        this.keys = section.getKeys();
    }

    EmojiKey[] getKeys() {
        return keys;
    }

    void setKeys(EmojiKey[] keys) {
        this.keys = keys;
    }

    /** The category's key whose label is this text, or null. */
    public EmojiKey getEmojiKey(String text) {
        for (EmojiKey key : keys) {
            if (TextUtils.equals(key.getLabel(), text)) {
                return key;
            }
        }
        return null;
    }

    /** An empty category still has one (empty) page. */
    int getPageCount() {
        final int pageSize = COLUMNS * ROWS;
        return Math.max(1, (keys.length + pageSize - 1) / pageSize);
    }

    /** The keys of one page, placed row by row from the page's top left. */
    KeySection getPage(int page) {
        final int pageSize = COLUMNS * ROWS;
        final int start = page * pageSize;
        final int count = Math.max(0, Math.min(pageSize, keys.length - start));
        final int cellWidth = section.width / COLUMNS;
        int cellHeight = 0;
        final EmojiKey[] pageKeys = new EmojiKey[count];
        for (int i = 0; i < count; i++) {
            final EmojiKey key = keys[start + i];
            final Rect cell = key.getHitBox();
            cellHeight = cell.height();
            pageKeys[i] = new EmojiKey(key.getLabel(), key.getIconId(), key.getCode(),
                    key.getOutputText(), key.getEmojiText(), (i % COLUMNS) * cellWidth,
                    (i / COLUMNS) * cellHeight, cellWidth, cellHeight,
                    cell.width() - key.getWidth(), cell.height() - key.getHeight());
        }
        return new KeySection(section.width, cellHeight * ROWS, section.verticalGap,
                section.iconSet, pageKeys);
    }
}
