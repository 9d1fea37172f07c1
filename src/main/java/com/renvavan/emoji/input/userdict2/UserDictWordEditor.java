package com.renvavan.emoji.input.userdict2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.provider.UserDictionary;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.LocaleHelper;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * The word, shortcut and locale fields of the personal dictionary editor, and writing them to the
 * system user dictionary. Arguments: "word", "shortcut", "locale" and "mode" (MODE_EDIT for a word
 * already stored, MODE_INSERT for a new one).
 */
public class UserDictWordEditor {
    public static final int MODE_EDIT = 0;
    public static final int MODE_INSERT = 1;
    /** The frequency a word the user adds gets. */
    private static final int FREQUENCY_FOR_USER_DICTIONARY_ADDS = 250;

    private final EditText wordEditText;
    private final EditText shortcutEditText;
    private final int mode;
    private final String oldWord;
    private final String oldShortcut;
    private String locale;

    public UserDictWordEditor(View view, Bundle args) {
        wordEditText = (EditText) view.findViewById(R.id.user_dictionary_add_word_text);
        shortcutEditText = (EditText) view.findViewById(R.id.user_dictionary_add_shortcut);
        String word = args == null ? null : args.getString("word");
        if (word != null) {
            wordEditText.setText(word);
            wordEditText.setSelection(word.length());
        }
        String shortcut = args == null ? null : args.getString("shortcut");
        if (shortcut != null) {
            shortcutEditText.setText(shortcut);
        }
        mode = args == null ? MODE_INSERT : args.getInt("mode", MODE_INSERT);
        oldWord = word;
        oldShortcut = shortcut;
        updateLocale(args == null ? null : args.getString("locale"));
    }

    /** Takes over the state of the editor of a view that was destroyed. */
    public UserDictWordEditor(View view, UserDictWordEditor previous) {
        wordEditText = (EditText) view.findViewById(R.id.user_dictionary_add_word_text);
        shortcutEditText = (EditText) view.findViewById(R.id.user_dictionary_add_shortcut);
        mode = previous.mode;
        oldWord = previous.oldWord;
        oldShortcut = previous.oldShortcut;
        wordEditText.setText(previous.wordEditText.getText());
        shortcutEditText.setText(previous.shortcutEditText.getText());
        updateLocale(previous.locale);
    }

    /** A null locale means the current system locale; "" means all languages. */
    public void updateLocale(String locale) {
        this.locale = locale == null ? java.util.Locale.getDefault().toString() : locale;
    }

    public String getCurrentLocale() {
        return locale;
    }

    /** Removes the word this editor was opened on, if it is stored. */
    public void delete(Context context) {
        if (mode == MODE_EDIT && !TextUtils.isEmpty(oldWord)) {
            deleteWord(oldWord, oldShortcut, context.getContentResolver());
        }
    }

    /**
     * Stores the word (replacing the one the editor was opened on); an empty word stores nothing.
     * The out parameters, if given, receive the stored "word" and "locale".
     */
    public void apply(Context context, Bundle outParameters) {
        ContentResolver resolver = context.getContentResolver();
        if (mode == MODE_EDIT && !TextUtils.isEmpty(oldWord)) {
            deleteWord(oldWord, oldShortcut, resolver);
        }
        String word = wordEditText.getText().toString();
        if (TextUtils.isEmpty(word)) {
            return;
        }
        String shortcut = shortcutEditText.getText().toString();
        if (TextUtils.isEmpty(shortcut)) {
            shortcut = null;
        }
        // The same word with another shortcut would stay twice, so any copy goes first.
        deleteWord(word, null, resolver);
        UserDictionary.Words.addWord(context, word, FREQUENCY_FOR_USER_DICTIONARY_ADDS, shortcut,
                TextUtils.isEmpty(locale) ? null : LocaleHelper.parseLocale(locale));
        if (outParameters != null) {
            outParameters.putString("word", word);
            outParameters.putString("locale", locale);
        }
    }

    private static void deleteWord(String word, String shortcut, ContentResolver resolver) {
        if (TextUtils.isEmpty(shortcut)) {
            resolver.delete(UserDictionary.Words.CONTENT_URI, UserDictionary.Words.WORD + "=?",
                    new String[]{word});
        } else {
            resolver.delete(UserDictionary.Words.CONTENT_URI,
                    UserDictionary.Words.WORD + "=? AND " + UserDictionary.Words.SHORTCUT + "=?",
                    new String[]{word, shortcut});
        }
    }

    /**
     * The locales to choose from: the current one first, then the other dictionary locales, all
     * languages, and the entry that opens AddLocaleFragment.
     */
    public ArrayList<LocaleItem> getLocaleSpinnerItems(Activity activity) {
        TreeSet<String> locales = LocalePreferenceFragment.getDictionaryLocales(activity);
        ArrayList<LocaleItem> items = new ArrayList<LocaleItem>();
        items.add(new LocaleItem(activity, locale));
        if (locales != null) {
            for (String l : locales) {
                if (!l.equals(locale) && !l.isEmpty()) {
                    items.add(new LocaleItem(activity, l));
                }
            }
        }
        if (!"".equals(locale)) {
            items.add(new LocaleItem(activity, ""));
        }
        items.add(new LocaleItem(activity, null));
        return items;
    }

    /** A spinner entry: a locale string ("" for all languages), or null for "add a locale". */
    public static class LocaleItem {
        private final String localeString;
        private final String description;

        LocaleItem(Context context, String localeString) {
            this.localeString = localeString;
            this.description = localeString == null
                    ? context.getString(R.string.user_dict_settings_add_menu_title)
                    : LocaleUtils.getLocaleDisplayName(context, localeString);
        }

        public boolean isAddLocaleEntry() {
            return localeString == null;
        }

        public String getLocaleString() {
            return localeString;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
