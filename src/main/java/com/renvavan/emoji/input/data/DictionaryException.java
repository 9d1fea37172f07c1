package com.renvavan.emoji.input.data;

/**
 * A dictionary file that cannot be read or written in the expected format.
 */
public class DictionaryException extends Exception {

    public DictionaryException(String message) {
        super(message);
    }
}
