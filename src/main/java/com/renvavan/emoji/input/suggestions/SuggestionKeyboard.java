package com.renvavan.emoji.input.suggestions;

import android.content.Context;
import android.graphics.Paint;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.Suggestion;
import com.renvavan.emoji.input.SuggestedWords;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeySection;

import java.util.ArrayList;

/**
 * The more-suggestions panel's keys: the suggestions that do not fit in the strip, in rows.
 * The key of suggestion i has code 1024 + i.
 */
public final class SuggestionKeyboard extends KeySection {
    private static final int SUGGESTION_CODE_BASE = 1024;

    /** Width of the widest row. */
    public final int occupiedWidth;
    public final SuggestedWords suggestedWords;

    private SuggestionKeyboard(int width, int height, KeySection parent, EmojiKey[] keys,
            SuggestedWords suggestedWords) {
        super(width, height, 0, parent != null ? parent.iconSet : null, keys);
        this.occupiedWidth = width;
        this.suggestedWords = suggestedWords;
    }

    /** Receives the suggestion picked in the panel, or that the panel was left. */
    public abstract static class SuggestionClickListener implements KeyboardActionListener {
        public abstract void onSuggestionClick(int index, SuggestedWord word);

        public abstract void onCancel();

        @Override
        public void onCodeInput(int code, int x, int y) {
        }

        @Override
        public void onTextInput(String text) {
        }

        @Override
        public void onSelectionChanged(int selStart, int selEnd, boolean moved) {
        }

        @Override
        public void onUpdateSelection() {
        }

        @Override
        public void onKeyRepeat(int code, boolean onLongPress) {
        }

        @Override
        public void onSuggestionPicked(Suggestion suggestion) {
        }

        @Override
        public void onSuggestionCancelled(Suggestion suggestion) {
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public boolean onKeyDown(int keycode) {
            return false;
        }

        @Override
        public boolean onKeyUp(int keycode) {
            return false;
        }

        @Override
        public void onStartInput() {
        }

        @Override
        public void onFinishInput() {
        }
    }

    public static final class SuggestionKeyboardBuilder {
        private final MoreSuggestionsView view;
        private final int rowHeight;
        private final int keyPadding;
        private SuggestionKeyboard keyboard;

        public SuggestionKeyboardBuilder(Context context, MoreSuggestionsView view) {
            this.view = view;
            rowHeight = context.getResources().getDimensionPixelSize(R.dimen.suggestions_strip_height);
            keyPadding = (int) (context.getResources().getDisplayMetrics().density * 12);
        }

        /**
         * Lays out the suggestions from fromIndex on in at most maxRow rows of at most maxWidth,
         * each key as wide as its word. Rows are stretched to the widest row, and to minWidth.
         */
        public SuggestionKeyboardBuilder layout(SuggestedWords words, int fromIndex, int maxWidth,
                int minWidth, int maxRow, KeySection parentKeyboard) {
            Paint paint = new Paint();
            paint.setTextSize(view.getKeyDrawParams().keyLabelSize);
            ArrayList<ArrayList<Integer>> rows = new ArrayList<>();
            ArrayList<Integer> widths = new ArrayList<>();
            int occupiedWidth = minWidth;
            int rowWidth = 0;
            for (int i = fromIndex; i < words.size(); i++) {
                String word = words.getWord(i).word;
                int keyWidth = Math.min(maxWidth,
                        (int) paint.measureText(word != null ? word : "") + keyPadding * 2);
                if (rows.isEmpty() || rowWidth + keyWidth > maxWidth) {
                    if (rows.size() == maxRow) {
                        break;
                    }
                    rows.add(new ArrayList<Integer>());
                    rowWidth = 0;
                }
                rows.get(rows.size() - 1).add(i);
                widths.add(keyWidth);
                rowWidth += keyWidth;
                occupiedWidth = Math.max(occupiedWidth, rowWidth);
            }
            occupiedWidth = Math.min(occupiedWidth, maxWidth);
            ArrayList<EmojiKey> keys = new ArrayList<>();
            int keyIndex = 0;
            for (int row = 0; row < rows.size(); row++) {
                ArrayList<Integer> indexes = rows.get(row);
                int width = 0;
                for (int i = 0; i < indexes.size(); i++) {
                    width += widths.get(keyIndex + i);
                }
                // Each key gets its share of the room the row leaves free.
                int extra = (occupiedWidth - width) / indexes.size();
                int x = 0;
                for (int i = 0; i < indexes.size(); i++) {
                    int index = indexes.get(i);
                    int keyWidth = widths.get(keyIndex + i) + extra;
                    if (i == indexes.size() - 1) {
                        keyWidth = occupiedWidth - x;
                    }
                    keys.add(new EmojiKey(words.getWord(index).word, 0, SUGGESTION_CODE_BASE + index,
                            null, null, x, row * rowHeight, keyWidth, rowHeight, 0, 0));
                    x += keyWidth;
                }
                keyIndex += indexes.size();
            }
            keyboard = new SuggestionKeyboard(occupiedWidth, rows.size() * rowHeight,
                    parentKeyboard, keys.toArray(new EmojiKey[keys.size()]), words);
            return this;
        }

        public SuggestionKeyboard build() {
            return keyboard;
        }
    }
}
