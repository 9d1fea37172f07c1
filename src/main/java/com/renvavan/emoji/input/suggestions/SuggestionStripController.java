package com.renvavan.emoji.input.suggestions;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SuggestedWords;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;

import java.util.ArrayList;

/**
 * Lays out the strip's word views: the first suggestionsCountInStrip suggestions share the
 * strip's width left of the emoji button; the rest go to the more-suggestions panel.
 */
public final class SuggestionStripController {
    /** The dictType of the dictionary of contact names. */
    private static final String DICTIONARY_CONTACTS = "contacts";

    public final int suggestionsCountInStrip;
    /** The more-suggestions panel's least width, as a fraction of the strip's width. */
    public final float minMoreSuggestionsWidth;
    /** How far above the strip's top the panel's bottom sits. */
    public final int moreSuggestionsOffset;
    /** True when the last layout left suggestions for the panel. */
    public boolean hasMoreSuggestions;
    private final int maxMoreSuggestionsRow;
    private final ArrayList<TextView> suggestionViews;
    private int shownCount;

    public SuggestionStripController(Context context, AttributeSet attrs, int defStyle,
            ViewGroup stripView, ArrayList<TextView> suggestionViews) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuggestionStripView,
                defStyle, R.style.SuggestionStripView);
        suggestionsCountInStrip = a.getInt(R.styleable.SuggestionStripView_suggestionsCountInStrip, 3);
        maxMoreSuggestionsRow = a.getInt(R.styleable.SuggestionStripView_maxMoreSuggestionsRow, 2);
        minMoreSuggestionsWidth = a.getFraction(
                R.styleable.SuggestionStripView_minMoreSuggestionsWidth, 1, 1, 1.0f);
        a.recycle();
        moreSuggestionsOffset = (int) (context.getResources().getDisplayMetrics().density * 6);
        this.suggestionViews = suggestionViews;
    }

    /** Adds the word views of the first suggestions to the strip, equal in width. */
    public void layout(SuggestedWords words, ViewGroup stripView, SuggestionViewFactory factory) {
        if (suggestionViews.size() < suggestionsCountInStrip) {
            suggestionViews.addAll(factory.createSuggestionViews(
                    suggestionsCountInStrip - suggestionViews.size()));
        }
        shownCount = Math.min(suggestionsCountInStrip, words.size());
        for (int i = 0; i < shownCount; i++) {
            TextView view = suggestionViews.get(i);
            SuggestedWord word = words.getWord(i);
            view.setText(word.word);
            // A contact's name is marked: the strip's first tap on it looks up the phone number.
            ((SuggestionTextView) view).setContactWord(word.sourceDict != null
                    && DICTIONARY_CONTACTS.equals(word.sourceDict.dictType));
            view.setTag(i);
            stripView.addView(view, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        }
        hasMoreSuggestions = words.size() > suggestionsCountInStrip;
    }

    /** The width of the strip's word view at index, 0 when no suggestion shows there. */
    public int getSuggestionWidth(int index) {
        return index < shownCount ? suggestionViews.get(index).getWidth() : 0;
    }

    public int getMaxMoreSuggestionsRow() {
        return maxMoreSuggestionsRow;
    }

    /** The word views are no longer pressed once the panel has taken the touch. */
    public void onMoreSuggestionsShown() {
        for (int i = 0; i < shownCount; i++) {
            suggestionViews.get(i).setPressed(false);
        }
    }
}
