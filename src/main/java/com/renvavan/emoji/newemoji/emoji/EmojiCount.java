package com.renvavan.emoji.newemoji.emoji;

/**
 * A recent emoji entry ("name,code") with its use count.
 */
public class EmojiCount {
    public final String entry;
    public final int count;

    public EmojiCount(String entry, int count) {
        this.entry = entry;
        this.count = count;
    }
}
