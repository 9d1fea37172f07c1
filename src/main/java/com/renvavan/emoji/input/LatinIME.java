package com.renvavan.emoji.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.melvafen.marklibrary.MarkWindow;
import com.melvafen.marklibrary.StandOutWindow;
import com.renvavan.emoji.common.weiget.tablayout.PercentTabLayout;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;
import com.renvavan.emoji.input.dict.download.DictionaryManager;
import com.renvavan.emoji.input.helper.InputLogger;
import com.renvavan.emoji.input.helper.InputTypeUtils;
import com.renvavan.emoji.input.helper.SuggestionSearchTimer;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.suggestions.SuggestionStripView;
import com.renvavan.emoji.keyboard.EmojiKey;
import com.renvavan.emoji.keyboard.KeySection;
import com.renvavan.emoji.keyboard.KeyboardActionListener;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.keyboard.MainKeyboardView;
import com.renvavan.emoji.keyboard.adjuster.KeyboardAdjustView;
import com.renvavan.emoji.newemoji.EmojiKeyboardView;
import com.renvavan.emoji.theme.ThemeResources;
import com.renvavan.emoji.ui.toolbar.ToolBarView;
import com.renvavan.emoji.ui.toolbar.ToolContentLayout;
import com.renvavan.emoji.ui.toolbar.ToolbarCallback;
import com.renvavan.emoji.ui.toolbox.clipboard.storage.ClipboardStorage;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The input method service. Letters and digits are composed into the current word (shown as
 * composing text, with the engine's suggestions in the strip); space, punctuation, enter, a
 * suggestion or any text key commit it. The toolbar sits where the strip is while nothing is
 * being composed; its panels open in the tool content layout over the keyboard.
 */
public class LatinIME extends InputMethodService implements KeyboardActionListener,
        SuggestionStripView.SuggestionStripListener, ToolbarCallback, KeyboardAdjustView.AdjustCallback,
        StandOutWindow.ClickListener {
    private static final int CODE_SHIFT = -1;
    private static final int CODE_SWITCH_ALPHA_SYMBOL = -2;
    private static final int CODE_DELETE = -5;
    private static final int CODE_DELETE_ALL = -17;
    private static final int CODE_ENTER = 10;
    private static final int CODE_SPACE = 32;
    /** InputTypeUtils.getImeAction's value for an editor with its own action label. */
    private static final int IME_ACTION_CUSTOM_LABEL = 256;

    public static LatinIME instance;
    public static SuggestionEngine suggestionEngine;

    private final WordComposer wordComposer = new WordComposer();
    private View inputView;
    private ToolBarView toolBarView;
    private ToolContentLayout toolContentLayout;
    private SuggestionStripView suggestionStripView;
    private MainKeyboardView keyboardView;
    private EmojiKeyboardView emojiKeyboardView;
    private KeyboardAdjustView keyboardAdjustView;
    private boolean suggestionsEnabled;
    private boolean shifted;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        InputSettings.init(this);
        SubtypeManager.init(this);
        suggestionEngine = new SuggestionEngine();
        suggestionEngine.loadLocale(this, InputSettings.getInstance().getLocale(), null);
        refreshSettings();
        // The clipboard history records copies while the keyboard runs.
        ClipboardStorage.getInstance();
        DictionaryManager.getInstance().scheduleUpdate();
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        suggestionEngine.close();
        ClipboardStorage.getInstance().release();
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        Context themed = new ContextThemeWrapper(this, KeyboardController.getThemeStyle(this));
        View view = LayoutInflater.from(themed).inflate(R.layout.input_view, null);
        inputView = view;
        toolBarView = (ToolBarView) view.findViewById(R.id.keyboard_tool_bar_view);
        toolContentLayout = (ToolContentLayout) view.findViewById(R.id.tool_content_view);
        suggestionStripView = (SuggestionStripView) view.findViewById(R.id.suggestion_strip_view);
        keyboardView = (MainKeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.getKeyDrawParams().typeface = ThemeResources.getInstance().getCurrentTypeface();
        emojiKeyboardView = (EmojiKeyboardView) view.findViewById(R.id.emoji_keyboard_view);
        keyboardAdjustView = (KeyboardAdjustView) view.findViewById(R.id.keyboard_adjust_view);
        KeyboardController.getInstance().init(this, view);
        suggestionStripView.init(this, view);
        keyboardView.setKeyboardActionListener(this);
        emojiKeyboardView.setKeyboardActionListener(this);
        toolContentLayout.setInputMethodService(this);
        toolBarView.setToolsListener(this);
        keyboardAdjustView.setAdjustCallback(this);
        return view;
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        InputSettings.getInstance().setEditorInfo(editorInfo);
        suggestionsEnabled = InputTypeUtils.isPlainText(editorInfo.inputType)
                && !InputTypeUtils.isPasswordLike(editorInfo.inputType);
        wordComposer.reset();
        shifted = false;
        closeSuggestions();
        KeyboardController.getInstance().startInput(editorInfo);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        commitTyped();
        keyboardView.closing();
        super.onFinishInputView(finishingInput);
    }

    @Override
    public void onFinishInput() {
        wordComposer.reset();
        KeyboardController.getInstance().setSearchMode(false);
        super.onFinishInput();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
            int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart,
                candidatesEnd);
        // The cursor left the word being composed: the word stays as typed.
        if (wordComposer.isComposingWord() && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            wordComposer.reset();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            closeSuggestions();
        }
    }

    // KeyboardActionListener

    @Override
    public void onCodeInput(int code, int x, int y) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        if (KeyboardController.getInstance().isSearchMode() && (code > 0 || code == CODE_DELETE)) {
            typeSearchQuery(code);
            shifted = false;
            return;
        }
        switch (code) {
            case CODE_DELETE:
                handleDelete(ic);
                return;
            case CODE_DELETE_ALL:
                commitTyped();
                CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
                ic.deleteSurroundingText(before == null ? 0 : before.length(), 0);
                return;
            case CODE_SHIFT:
                shifted = !shifted;
                return;
            case CODE_SWITCH_ALPHA_SYMBOL:
                KeyboardController.getInstance().toggleSymbols();
                return;
            case CODE_ENTER:
                commitTyped();
                performEnter(ic);
                break;
            default:
                if (code <= 0) {
                    // text keys (-4, -16) come through onTextInput; the others type nothing
                    return;
                }
                if (Character.isLetterOrDigit(code) && suggestionsEnabled) {
                    wordComposer.add(shifted ? Character.toUpperCase(code) : code);
                    ic.setComposingText(wordComposer.getTypedWord(), 1);
                    updateSuggestions();
                } else {
                    commitTyped();
                    String text = new String(Character.toChars(code));
                    ic.commitText(shifted ? text.toUpperCase(Locale.getDefault()) : text, 1);
                }
                break;
        }
        shifted = false;
    }

    private void handleDelete(InputConnection ic) {
        if (wordComposer.isComposingWord()) {
            wordComposer.deleteLast();
            if (wordComposer.isComposingWord()) {
                ic.setComposingText(wordComposer.getTypedWord(), 1);
                updateSuggestions();
            } else {
                ic.commitText("", 1);
                closeSuggestions();
            }
            return;
        }
        CharSequence selected = ic.getSelectedText(0);
        if (!TextUtils.isEmpty(selected)) {
            ic.commitText("", 1);
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(2, 0);
        int length = 1;
        if (before != null && before.length() == 2 && Character.isSurrogatePair(before.charAt(0), before.charAt(1))) {
            length = 2;
        }
        ic.deleteSurroundingText(length, 0);
    }

    private void performEnter(InputConnection ic) {
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int action = editorInfo == null ? EditorInfo.IME_ACTION_NONE : InputTypeUtils.getImeAction(editorInfo);
        if (action == IME_ACTION_CUSTOM_LABEL) {
            ic.performEditorAction(editorInfo.actionId);
        } else if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED) {
            ic.performEditorAction(action);
        } else {
            ic.commitText("\n", 1);
        }
    }

    /** Commits the word being composed as typed. */
    private void commitTyped() {
        if (!wordComposer.isComposingWord()) {
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(wordComposer.getTypedWord(), 1);
        }
        wordComposer.reset();
        closeSuggestions();
    }

    private void updateSuggestions() {
        SuggestionSearchTimer.markStart();
        showSuggestions(suggestionEngine.getSuggestions(wordComposer, null, null, false, null));
    }

    private void showSuggestions(List<SuggestedWord> words) {
        suggestionStripView.setVisibility(View.VISIBLE);
        toolBarView.setVisibility(View.GONE);
        // no words dismiss the strip again (onDismissSuggestionStrip)
        suggestionStripView.setSuggestions(new SuggestedWords(words));
    }

    /** GIF search mode: a key types into the query, which the strip shows; enter searches it. */
    private void typeSearchQuery(int code) {
        StringBuilder query = KeyboardController.getInstance().getSearchQuery();
        if (code == CODE_ENTER) {
            searchGifs();
            return;
        }
        if (code != CODE_DELETE) {
            query.appendCodePoint(shifted ? Character.toUpperCase(code) : code);
        } else if (query.length() > 0) {
            query.setLength(query.offsetByCodePoints(query.length(), -1));
        }
        showSuggestions(query.length() == 0 ? Collections.<SuggestedWord>emptyList()
                : Collections.singletonList(new SuggestedWord(query.toString(), Integer.MAX_VALUE, 0,
                        SpellCheckerSession.DICTIONARY_USER_TYPED, -1, -1)));
    }

    /** Search mode ends; a query opens the GIF panel on its results. */
    private void searchGifs() {
        KeyboardController controller = KeyboardController.getInstance();
        String query = controller.getSearchQuery().toString();
        controller.setSearchMode(false);
        closeSuggestions();
        if (!query.isEmpty()) {
            controller.showGifSearch(query);
        }
    }

    @Override
    public void onTextInput(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || text == null) {
            return;
        }
        commitTyped();
        ic.commitText(text, 1);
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
        onTextInput(suggestion.text);
    }

    @Override
    public void onSuggestionCancelled(Suggestion suggestion) {
    }

    @Override
    public void onBackPressed() {
        KeyboardController.getInstance().switchToAlphabet();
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

    /** A key went down: its sound, and a vibration on the first press. */
    @Override
    public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        KeySection section = KeyboardController.getInstance().getCurrentKeyboard();
        EmojiKey key = section == null ? null : section.getKey(code);
        SoundManager.getInstance().playSound(key);
        if (repeatCount == 0 && inputView != null) {
            VibrationManager.getInstance().vibrate(inputView);
        }
    }

    // SuggestionStripListener

    @Override
    public void onDismissSuggestionStrip() {
        suggestionStripView.setVisibility(View.GONE);
        toolBarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPickSuggestionManually(SuggestedWord suggestedWord, int index, int count) {
        onSuggestionClicked(index, suggestedWord);
    }

    /** Commits the word in place of the one being composed, and a space. */
    @Override
    public void onSuggestionClicked(int index, SuggestedWord suggestedWord) {
        // in search mode the strip shows the query: a tap searches it
        if (KeyboardController.getInstance().isSearchMode()) {
            searchGifs();
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        if (ic == null || suggestedWord == null || TextUtils.isEmpty(suggestedWord.word)) {
            return;
        }
        ic.commitText(suggestedWord.word + " ", 1);
        wordComposer.reset();
        closeSuggestions();
        InputLogger.logSelection(index);
    }

    /** Clears the strip; the toolbar comes back in its place. */
    public void closeSuggestions() {
        if (suggestionStripView != null) {
            suggestionStripView.clearSuggestions();
            onDismissSuggestionStrip();
        }
    }

    // ToolbarCallback

    /** The child toolbar's back button: the panel's content goes back to its first page. */
    @Override
    public void attachView(View v) {
        toolContentLayout.refreshContent();
    }

    /** The child toolbar's delete button: the clipboard history is cleared. */
    @Override
    public void detachView(View v) {
        ClipboardStorage.getInstance().clearAll();
    }

    @Override
    public void onTabSelected(PercentTabLayout.Tab tab) {
        toolContentLayout.switchTo((String) tab.getTag(), false);
    }

    @Override
    public void onTabUnselected(PercentTabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(PercentTabLayout.Tab tab) {
    }

    @Override
    public void onShow() {
        toolContentLayout.slideOut();
    }

    @Override
    public void onHide() {
        requestHideSelf(0);
    }

    // Panels

    public void showPanelHint(CharSequence hint, boolean isClipboard) {
        toolBarView.showChildToolbar(true);
        toolBarView.setSecondToolbarTitle(hint, isClipboard);
    }

    public void clearPanelHint() {
        toolBarView.showChildToolbar(false);
    }

    public void setClipCount(int count) {
        toolBarView.setSecondToolbarTitleNum(count);
    }

    public void commitClipText(String text) {
        onTextInput(text);
    }

    /** Key sound and vibration follow the saved settings. */
    public void refreshSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SoundManager.getInstance().setSoundType(SettingsPrefs.getKeySoundState(prefs));
        VibrationManager.getInstance().setVibrationDuration(
                SettingsPrefs.readVibrationDuration(prefs, getResources()));
    }

    public void refreshKeyboard() {
        KeyboardController.getInstance().reload();
    }

    /** A new typeface or theme: the input view is made again with it. */
    public void refreshKeyboard(boolean recreateInputView) {
        if (recreateInputView && inputView != null) {
            setInputView(onCreateInputView());
            if (isInputViewShown()) {
                KeyboardController.getInstance().startInput(getCurrentInputEditorInfo());
            }
        } else {
            refreshKeyboard();
        }
    }

    // Size adjust

    public void showSizeAdjust() {
        toolContentLayout.hideNow();
        keyboardAdjustView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHeightChanged(int height, boolean isDone) {
        KeyboardController.getInstance().setKeyboardHeight(isDone ? 0 : height);
        emojiKeyboardView.setKeyboardHeight(height);
    }

    @Override
    public void onAdjustFinished() {
        keyboardAdjustView.setVisibility(View.GONE);
    }

    /** A click on a guide mark shown over the keyboard closes it. */
    @Override
    public void onClick(int id, View view) {
        MarkWindow.close(this, MarkWindow.class, id);
    }

    // Dictionaries

    /** Loads the locale's dictionaries again (a dictionary was installed or updated). */
    public void reloadDictionaries(Context context, Locale locale, Object unused) {
        suggestionEngine.loadLocale(context, locale, unused);
    }
}
