package com.renvavan.emoji.input;

/**
 * The word being typed: the code points entered since the last separator.
 */
public final class WordComposer {
    private final StringBuilder typedWord = new StringBuilder();

    public void add(int codePoint) {
        typedWord.appendCodePoint(codePoint);
    }

    /** Removes the last code point; nothing happens when the word is empty. */
    public void deleteLast() {
        int length = typedWord.length();
        if (length > 0) {
            typedWord.setLength(typedWord.offsetByCodePoints(length, -1));
        }
    }

    public void reset() {
        typedWord.setLength(0);
    }

    public String getTypedWord() {
        return typedWord.toString();
    }

    /** The length in code points. */
    public int size() {
        return typedWord.codePointCount(0, typedWord.length());
    }

    public boolean isComposingWord() {
        return typedWord.length() > 0;
    }
}
