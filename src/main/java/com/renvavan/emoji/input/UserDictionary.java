package com.renvavan.emoji.input;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Words gathered for one dictionary file (hot words, base words) before
 * DictFileUtils.saveDictionary writes them. Entries marked as not a word are left out.
 */
public final class UserDictionary {
    private final LinkedHashMap<String, Integer> words = new LinkedHashMap<String, Integer>();

    /** The words are written under dictType by DictFileUtils.saveDictionary, which is told it again. */
    public UserDictionary(Context context, String dictType) {
    }

    /** The shortcut and flags have no place in the dictionary file and are not kept. */
    public void addWord(String word, String shortcut, int frequency, int flags, boolean isNotAWord) {
        if (isNotAWord || word == null || word.isEmpty()) {
            return;
        }
        words.put(word, frequency);
    }

    public Map<String, Integer> getWords() {
        return words;
    }
}
