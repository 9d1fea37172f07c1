package com.renvavan.emoji.input.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A dictionary held in memory: words with frequencies and following words, and header attributes.
 */
public final class EmojiStore {

    /** The words of a dictionary. */
    public static final class DictionaryHeader {
        public final ArrayList<EmojiEntry> entries = new ArrayList<EmojiEntry>();
    }

    public static final class DictionaryOptions {
        public final HashMap<String, String> attributes;
        public final boolean germanUmlautProcessing;
        public final boolean frenchLigatureProcessing;

        public DictionaryOptions(HashMap<String, String> attributes, boolean germanUmlautProcessing,
                boolean frenchLigatureProcessing) {
            this.attributes = attributes;
            this.germanUmlautProcessing = germanUmlautProcessing;
            this.frenchLigatureProcessing = frenchLigatureProcessing;
        }
    }

    public static final class EmojiEntry {
        public final String word;
        public int frequency;
        public final ArrayList<String> shortcutTargets;
        public final boolean isNotAWord;
        /** Following word -> score. */
        public final HashMap<String, Integer> bigrams = new HashMap<String, Integer>();

        EmojiEntry(String word, int frequency, ArrayList<String> shortcutTargets, boolean isNotAWord) {
            this.word = word;
            this.frequency = frequency;
            this.shortcutTargets = shortcutTargets;
            this.isNotAWord = isNotAWord;
        }
    }

    public final DictionaryHeader words;
    public final DictionaryOptions options;

    public EmojiStore(DictionaryHeader words, DictionaryOptions options) {
        this.words = words;
        this.options = options;
    }

    public void setHeaderAttribute(String key, String value) {
        options.attributes.put(key, value);
    }

    /** The entry of the word, or null. */
    public static EmojiEntry getEntry(DictionaryHeader words, String word) {
        for (EmojiEntry entry : words.entries) {
            if (entry.word.equals(word)) {
                return entry;
            }
        }
        return null;
    }

    /** Adds the word, or sets the frequency of a word already there. */
    public void addUnigram(String word, int frequency, ArrayList<String> shortcutTargets, boolean isNotAWord) {
        EmojiEntry entry = getEntry(words, word);
        if (entry != null) {
            entry.frequency = frequency;
        } else {
            words.entries.add(new EmojiEntry(word, frequency, shortcutTargets, isNotAWord));
        }
    }

    /** Records that word2 follows word1; word1 must have been added. */
    public void addBigram(String word1, String word2, int score) {
        EmojiEntry entry = getEntry(words, word1);
        if (entry != null) {
            entry.bigrams.put(word2, score);
        }
    }
}
