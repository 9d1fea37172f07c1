/*
 * Shows overflow suggestions in a popup key panel backed by a SuggestionKeyboard, and turns key
 * presses into suggestion clicks. Each key code maps back to a word in the keyboard's
 * SuggestedWords by subtracting 1024. The click reaches the panel's listener only when that
 * listener is a SuggestionClickListener.
 */
package com.renvavan.emoji.input.suggestions;

import android.content.Context;
import android.util.AttributeSet;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SuggestedWords;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.MoreKeysKeyboardView;

public final class MoreSuggestionsView extends MoreKeysKeyboardView {
    private static final String TAG = "MoreSuggestionsView";

    public MoreSuggestionsView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.moreKeysKeyboardViewStyle);
    }

    public MoreSuggestionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getDefaultCoordX() {
        // Default touch x is the middle of the keyboard's occupied width, so a 600 px wide panel
        // starts at x 300.
        return ((SuggestionKeyboard) getKeyboard()).occupiedWidth / 2;
    }

    public void setHighlightedIndex(int index) {
        highlightKeyAt(index);
    }

    public void layoutKeyboard() {
        // Negative padding offsets let the key detector work in keyboard coordinates rather than
        // view coordinates.
        detector.setKeyboard(getKeyboard(), -getPaddingLeft(), -getPaddingTop());
    }

    @Override
    protected void onKey(int primaryCode, int x, int y) {
        KeySection kb = getKeyboard();
        if (!(kb instanceof SuggestionKeyboard)) {
            return;
        }
        SuggestedWords words = ((SuggestionKeyboard) kb).suggestedWords;
        // suggestion keys carry codes starting at 1024
        int suggestionIndex = primaryCode - 1024;
        // For example, code 1026 gives index 2, which is forwarded only when there are at least
        // three words. Codes below 1024 give a negative index and are ignored.
        if (suggestionIndex >= 0 && suggestionIndex < words.size() && (this.listener instanceof SuggestionKeyboard.SuggestionClickListener)) {
            ((SuggestionKeyboard.SuggestionClickListener) this.listener).onSuggestionClick(suggestionIndex, words.getWord(suggestionIndex));
        }
    }
}
