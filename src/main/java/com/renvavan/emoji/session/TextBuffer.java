/*
 * Wraps a StringBuilder for text; each new KeyboardContext places one in its entries list.
 */
package com.renvavan.emoji.session;

public class TextBuffer {
    final StringBuilder buffer = new StringBuilder();

    public TextBuffer() {
    }
}
