package com.renvavan.emoji.input.data;

/**
 * Turns a unigram frequency and a bigram count into a bigram score on the same 0..255 scale.
 */
public final class DictionaryScoring {

    private DictionaryScoring() {
    }

    /** The score rises from the unigram frequency towards 255 in 16 steps of the bigram count. */
    public static int computeScore(int unigramFrequency, int bigramCount) {
        float step = (255 - unigramFrequency) / 16f;
        return Math.min(255, (int) (unigramFrequency + (Math.min(bigramCount, 15) + 1) * step));
    }
}
