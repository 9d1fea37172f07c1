package com.renvavan.emoji.input.data;

import com.android.inputmethod.latin.BinaryDictionary;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads the words of a dictionary file by index. The file format holds no bigrams, so the bigram
 * map stays empty.
 */
public final class BinaryDictionaryReader2 {
    private final File file;

    public BinaryDictionaryReader2(File file) {
        this.file = file;
    }

    public void readUnigramsAndBigramsBinary(TreeMap<Integer, String> words, TreeMap<Integer, Integer> unigrams,
            TreeMap<Integer, ArrayList<BigramEntry>> bigrams) throws IOException, DictionaryException {
        if (!file.isFile()) {
            throw new IOException("no file " + file);
        }
        BinaryDictionary dict = new BinaryDictionary(file.getAbsolutePath(), 0, file.length(), false, null,
                "user_history", false);
        if (!dict.isValidDictionary()) {
            throw new DictionaryException("not a dictionary: " + file);
        }
        int index = 0;
        for (Map.Entry<String, Integer> e : dict.getWordsWithPrefix("").entrySet()) {
            words.put(index, e.getKey());
            unigrams.put(index, e.getValue());
            index++;
        }
        dict.close();
    }
}
