/*
 * Supplies a given number of word TextViews on request.
 */
package com.renvavan.emoji.input.suggestions;

import android.widget.TextView;

import java.util.ArrayList;

public interface SuggestionViewFactory {
    ArrayList<TextView> createSuggestionViews(int i);
}
