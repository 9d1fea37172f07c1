package com.renvavan.emoji.input;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidates shown in the suggestion strip, best first.
 */
public final class SuggestedWords {

    public static final SuggestedWords EMPTY = new SuggestedWords(new ArrayList<SuggestedWord>());

    private final List<SuggestedWord> words;

    public SuggestedWords(List<SuggestedWord> words) {
        this.words = words;
    }

    public boolean isEmpty() {
        return words.isEmpty();
    }

    public int size() {
        return words.size();
    }

    public SuggestedWord getWord(int index) {
        return words.get(index);
    }

    /** One candidate: its text, score, kind and the dictionary it came from. */
    public static final class SuggestedWord {
        public final String word;
        public final int score;
        public final int kind;
        public final SpellCheckerSession sourceDict;

        /** The last two arguments (second-word index, auto-commit confidence) are not kept. */
        public SuggestedWord(String word, int score, int kind, SpellCheckerSession sourceDict,
                int indexOfSecondWord, int autoCommitConfidence) {
            this.word = word;
            this.score = score;
            this.kind = kind;
            this.sourceDict = sourceDict;
        }
    }
}
