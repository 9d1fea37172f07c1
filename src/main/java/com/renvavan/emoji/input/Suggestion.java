package com.renvavan.emoji.input;

/**
 * A suggestion the user picked or dismissed: its text and its place in the list.
 */
public final class Suggestion {
    public final String text;
    public final int index;

    public Suggestion(String text, int index) {
        this.text = text;
        this.index = index;
    }
}
