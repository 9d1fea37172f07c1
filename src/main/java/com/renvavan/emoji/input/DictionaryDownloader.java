package com.renvavan.emoji.input;

import com.renvavan.emoji.input.data.DictionaryException;
import com.renvavan.emoji.input.data.DictionaryFile;

import java.io.IOException;
import java.util.Map;

/**
 * Fetches a dictionary into a file; the attributes name the dictionary and its header values.
 */
public interface DictionaryDownloader {
    void download(DictionaryFile file, Map<String, String> attributes) throws DictionaryException, IOException;
}
