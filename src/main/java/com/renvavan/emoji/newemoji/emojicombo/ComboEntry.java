/*
 * Pairs an emoji key with the cell size it was used at. RecentKeyStore finds entries by value
 * through equals, so the same key at two sizes counts as two separate entries.
 */
package com.renvavan.emoji.newemoji.emojicombo;

import com.renvavan.emoji.keyboard.EmojiKey;

class ComboEntry {
    EmojiKey key;
    ComboSize size;
    ComboEntry(EmojiKey key, ComboSize size) {
        this.key = key;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ComboEntry comboEntry = (ComboEntry) o;
        return key.equals(comboEntry.key) &&
                size == comboEntry.size;
    }
}
