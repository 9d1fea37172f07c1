/*
 * Pairs an emoji key with the styled label that the combo page grid shows for it.
 */
package com.renvavan.emoji.newemoji.emojicombo;

import android.text.Spannable;

import com.renvavan.emoji.keyboard.EmojiKey;

class EmojiComboItem {

    EmojiKey emoji;
    Spannable label;

    EmojiComboItem(EmojiKey emoji, Spannable label) {
        this.emoji = emoji;
        this.label = label;
    }

}
