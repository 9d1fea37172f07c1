package com.renvavan.emoji.keyboard;

import com.renvavan.emoji.input.Suggestion;

/**
 * Receives what the keyboard views type: key codes, text, and the press and release of keys.
 */
public interface KeyboardActionListener {
    /** Does nothing; stands in until a listener is set. */
    KeyboardActionListener EMPTY_LISTENER = new KeyboardActionListener() {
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
    };

    /** A key code; x and y are the touch point, or -1 when there is none. */
    void onCodeInput(int code, int x, int y);

    void onTextInput(String text);

    void onSelectionChanged(int selStart, int selEnd, boolean moved);

    void onUpdateSelection();

    void onKeyRepeat(int code, boolean onLongPress);

    void onSuggestionPicked(Suggestion suggestion);

    void onSuggestionCancelled(Suggestion suggestion);

    void onBackPressed();

    boolean onKeyDown(int keycode);

    boolean onKeyUp(int keycode);

    void onStartInput();

    void onFinishInput();

    /** A tap on an emoji page key: the key's text, typed as text. */
    default void onKeyClick(String text) {
        onTextInput(text);
    }

    /** A key code with no touch point. */
    default void onKeyInput(int code) {
        onCodeInput(code, -1, -1);
    }

    /** A key went down; repeatCount counts the auto-repeats of a held key, 0 at first. */
    default void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
    }

    default void onReleaseKey(int code, boolean withSliding) {
    }
}
