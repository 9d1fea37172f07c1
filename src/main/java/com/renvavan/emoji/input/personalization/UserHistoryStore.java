package com.renvavan.emoji.input.personalization;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Word pairs the user typed: for each previous word (null at the start of a sentence) the words
 * that followed it, with their last recorded score.
 */
public final class UserHistoryStore {
    private final HashMap<String, HashMap<String, Byte>> pairs = new HashMap<String, HashMap<String, Byte>>();

    public Set<String> getWords() {
        return pairs.keySet();
    }

    public Map<String, Byte> getFollowingWords(String word) {
        HashMap<String, Byte> following = pairs.get(word);
        return following != null ? following : new HashMap<String, Byte>();
    }

    public void recordScore(String word1, String word2, byte score) {
        HashMap<String, Byte> following = pairs.get(word1);
        if (following == null) {
            following = new HashMap<String, Byte>();
            pairs.put(word1, following);
        }
        following.put(word2, score);
    }
}
