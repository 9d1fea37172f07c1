package com.renvavan.emoji.keyboard;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.renvavan.emoji.common.recent.RecentEmojiManager;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.InputSettings;
import com.renvavan.emoji.input.LatinIME;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.newemoji.EmojiKeyboardView;
import com.renvavan.emoji.theme.ThemeResources;

/**
 * Switches what the input view shows: the main keyboard (letters or symbols section, with the
 * toolbar or suggestion strip above it) or the emoji keyboard in their place.
 */
public final class KeyboardController {
    public static final int SECTION_ALPHABET = 0;
    public static final int SECTION_SYMBOLS = 1;

    /** A built-in keyboard theme: the style its input view is inflated with. */
    public static final class KeyboardTheme {
        public final int themeId;
        public final int styleRes;

        KeyboardTheme(int themeId, int styleRes) {
            this.themeId = themeId;
            this.styleRes = styleRes;
        }
    }

    /** Built-in themes by the index saved in pref_keyboard_layout_20110916. */
    public static final KeyboardTheme[] themes = {
            new KeyboardTheme(0, R.style.KeyboardTheme_FlatWhite),
            new KeyboardTheme(1, R.style.KeyboardTheme_FlatWhite),
            new KeyboardTheme(2, R.style.KeyboardTheme_Customize),
            new KeyboardTheme(3, R.style.KeyboardTheme_FlatWhite)};

    private static final KeyboardController INSTANCE = new KeyboardController();

    private LatinIME latinIME;
    private View mainKeyboardFrame;
    private MainKeyboardView keyboardView;
    private EmojiKeyboardView emojiKeyboardView;
    private KeyboardLayout keyboardLayout;
    private int sectionId = SECTION_ALPHABET;
    private int keyboardHeight;
    private boolean searchMode;
    /** The GIF search typed in search mode. */
    private final StringBuilder searchQuery = new StringBuilder();
    /** The search whose results the GIF panel being opened shows. */
    private String gifSearch;

    private KeyboardController() {
    }

    public static KeyboardController getInstance() {
        return INSTANCE;
    }

    /**
     * The theme index saved in the preferences (a plugin theme's index is past the built-in
     * ones), also handed to ThemeResources.
     */
    public static int getThemeIndex(SharedPreferences prefs, Resources res) {
        int index;
        try {
            index = Integer.parseInt(prefs.getString("pref_keyboard_layout_20110916",
                    res.getString(R.string.config_default_keyboard_theme_index)));
        } catch (NumberFormatException e) {
            index = 0;
        }
        ThemeResources.themeIndex = index;
        return index;
    }

    /** The style of the saved theme; a plugin theme draws over the first built-in style. */
    public static int getThemeStyle(LatinIME ime) {
        int index = getThemeIndex(PreferenceManager.getDefaultSharedPreferences(ime),
                ime.getResources());
        return index >= 0 && index < themes.length ? themes[index].styleRes : themes[0].styleRes;
    }

    /** Takes the views of a newly created input view. */
    public void init(LatinIME ime, View inputView) {
        this.latinIME = ime;
        this.mainKeyboardFrame = inputView.findViewById(R.id.main_keyboard_frame);
        this.keyboardView = (MainKeyboardView) inputView.findViewById(R.id.keyboard_view);
        this.emojiKeyboardView = (EmojiKeyboardView) inputView.findViewById(R.id.emoji_keyboard_view);
        this.keyboardLayout = null;
        this.keyboardHeight = 0;
    }

    public LatinIME getInputMethodService() {
        return latinIME;
    }

    public EmojiKeyboardView getEmojiKeyboardView() {
        return emojiKeyboardView;
    }

    public MainKeyboardView getMainKeyboardView() {
        return keyboardView;
    }

    /** The section the main keyboard shows, or null before input started. */
    public KeySection getCurrentKeyboard() {
        return keyboardView == null ? null : keyboardView.getKeyboard();
    }

    /** Builds the sections for the editor and shows its section: symbols for number fields. */
    public void startInput(EditorInfo editorInfo) {
        buildLayout(editorInfo);
        int inputClass = editorInfo == null ? 0 : editorInfo.inputType & InputType.TYPE_MASK_CLASS;
        boolean numbers = inputClass == InputType.TYPE_CLASS_NUMBER
                || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
        setSearchMode(false);
        setSection(numbers ? SECTION_SYMBOLS : SECTION_ALPHABET);
        showMainKeyboard();
    }

    /** Rebuilds the sections (new size, settings or theme) and shows the current one again. */
    public void reload() {
        if (keyboardView == null) {
            return;
        }
        buildLayout(latinIME.getCurrentInputEditorInfo());
        setSection(sectionId);
    }

    /** The keyboard's height without the strip; 0 goes back to the saved height. */
    public void setKeyboardHeight(int height) {
        keyboardHeight = height;
        reload();
    }

    private void buildLayout(EditorInfo editorInfo) {
        Resources res = latinIME.getResources();
        int height = keyboardHeight > 0 ? keyboardHeight : ScreenUtils.getKeyboardHeight(res);
        KeyboardLayout.KeyboardBuilder builder = new KeyboardLayout.KeyboardBuilder(latinIME, editorInfo);
        builder.setInputFlags(InputSettings.getInstance().getInputFlags());
        builder.setKeyboardSize(ScreenUtils.getKeyboardWidth(res), height);
        builder.setSubtype(InputSettings.getInstance().getCurrentSubtype());
        keyboardLayout = builder.build();
    }

    private void setSection(int id) {
        sectionId = id;
        if (keyboardLayout == null) {
            buildLayout(latinIME.getCurrentInputEditorInfo());
        }
        keyboardView.setKeyboard(keyboardLayout.getSection(id));
    }

    /** Letters to symbols and back. */
    public void toggleSymbols() {
        setSection(sectionId == SECTION_ALPHABET ? SECTION_SYMBOLS : SECTION_ALPHABET);
    }

    /** Shows the main keyboard with its letters section in place of the emoji keyboard. */
    public void switchToAlphabet() {
        if (keyboardView == null) {
            return;
        }
        setSection(SECTION_ALPHABET);
        showMainKeyboard();
    }

    private void showMainKeyboard() {
        if (emojiKeyboardView.getVisibility() == View.VISIBLE) {
            emojiKeyboardView.onHide();
        }
        emojiKeyboardView.setVisibility(View.GONE);
        mainKeyboardFrame.setVisibility(View.VISIBLE);
    }

    /** Shows the emoji keyboard in place of the strip and the main keyboard. */
    public void showEmojiPanel() {
        if (emojiKeyboardView == null) {
            return;
        }
        setSearchMode(false);
        latinIME.closeSuggestions();
        keyboardView.closing();
        mainKeyboardFrame.setVisibility(View.GONE);
        emojiKeyboardView.setVisibility(View.VISIBLE);
        emojiKeyboardView.onShow();
    }

    /**
     * GIF search: while on, the letters keyboard types the query (LatinIME) instead of the
     * editor's text, until enter, the emoji keyboard or the end of input. Either way the query
     * starts empty.
     */
    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        searchQuery.setLength(0);
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public StringBuilder getSearchQuery() {
        return searchQuery;
    }

    /** The emoji keyboard opens on its GIF tab, which shows the search's results. */
    public void showGifSearch(String query) {
        gifSearch = query;
        RecentEmojiManager.getInstance().setPrimaryKey(ResourceUtils.getString(R.string.key_gif));
        showEmojiPanel();
        gifSearch = null;
    }

    /** The search a GIF panel made now shows, or null. */
    public String getGifSearch() {
        return gifSearch;
    }
}
