package com.renvavan.emoji.input.data;

/**
 * A following word, by its index in the dictionary, and how often it followed.
 */
public final class BigramEntry {
    public final int targetId;
    public final int count;

    public BigramEntry(int targetId, int count) {
        this.targetId = targetId;
        this.count = count;
    }
}
