package com.renvavan.emoji.input;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;

import java.util.ArrayList;

/**
 * A dictionary the keyboard and the spell checker ask for suggestions.
 */
public abstract class SpellCheckerSession {

    /** Marks a candidate that is the user's own text rather than a dictionary word. */
    public static final SpellCheckerSession DICTIONARY_USER_TYPED = new SpellCheckerSession("user_typed") {
        @Override
        public ArrayList<SuggestedWord> getSuggestions(WordComposer composer, String prevWord,
                ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeatures) {
            return new ArrayList<SuggestedWord>();
        }

        @Override
        public boolean isValidWord(String word) {
            return false;
        }
    };

    public final String dictType;

    public SpellCheckerSession(String dictType) {
        this.dictType = dictType;
    }

    public abstract ArrayList<SuggestedWord> getSuggestions(WordComposer composer, String prevWord,
            ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeatures);

    public abstract boolean isValidWord(String word);

    /** Releases what the dictionary holds; it answers nothing afterwards. */
    public void close() {
    }
}
