package com.renvavan.emoji.input;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.inputmethod.keyboard.ProximityInfo;
import com.android.inputmethod.latin.BinaryDictionary;
import com.hu.andun7z.AndUn7z;
import com.renvavan.emoji.input.SuggestedWords.SuggestedWord;
import com.renvavan.emoji.input.helper.DictionaryLoader;
import com.renvavan.emoji.input.settings.SettingsPrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The keyboard's suggestions: words of the current locale's dictionary files that start with the
 * typed word, most frequent first.
 * <p>
 * loadLocale reads every *.dict file in the locale's folder (dicts/en_us: main, extended, weekly
 * and hot-word dictionaries) and its language's folder (dicts/en), plus the imported contacts
 * (dicts/contacts.dict) while contact suggestions are on. English has a built-in base dictionary,
 * assets/dicts/main_en.dict, copied to dicts/en/main_en.dict when that file is missing.
 */
public final class SuggestionEngine extends SpellCheckerSession {
    public static final int MAX_SUGGESTIONS = 18;
    static final String BUILT_IN_ASSET = "dicts/main_en.dict";
    static final String BUILT_IN_FILE = "main_en.dict";
    static final String CONTACTS_FILE = "contacts.dict";
    /** SuggestedWord kind of a word that completes what was typed. */
    private static final int KIND_COMPLETION = 2;

    private volatile List<BinaryDictionary> dictionaries = Collections.emptyList();

    public SuggestionEngine() {
        super("main");
    }

    /** Loads the locale's dictionaries in place of the current ones; the last argument is not used. */
    public void loadLocale(Context context, Locale locale, Object unused) {
        File base = DictionaryLoader.getDictBaseDir(context);
        String localeName = locale.toString().toLowerCase(Locale.ROOT);
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        if ("en".equals(language)) {
            File builtIn = new File(new File(base, "en"), BUILT_IN_FILE);
            if (!builtIn.exists()) {
                builtIn.getParentFile().mkdirs();
                try {
                    AndUn7z.copyAssetToFile(context, BUILT_IN_ASSET, builtIn.getAbsolutePath());
                } catch (IOException e) {
                    builtIn.delete();
                }
            }
        }
        List<BinaryDictionary> loaded = new ArrayList<BinaryDictionary>();
        addDictionaries(new File(base, localeName), locale, loaded);
        if (!language.equals(localeName)) {
            addDictionaries(new File(base, language), locale, loaded);
        }
        if (SettingsPrefs.isContactsEnabled(PreferenceManager.getDefaultSharedPreferences(context))) {
            addDictionary(new File(base, CONTACTS_FILE), locale, loaded);
        }
        // the old ones are dropped, not closed: a lookup may still be reading them
        dictionaries = loaded;
    }

    private static void addDictionaries(File dir, Locale locale, List<BinaryDictionary> into) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".dict")) {
                addDictionary(file, locale, into);
            }
        }
    }

    private static void addDictionary(File file, Locale locale, List<BinaryDictionary> into) {
        if (!file.isFile()) {
            return;
        }
        BinaryDictionary dict = new BinaryDictionary(file.getAbsolutePath(), 0, file.length(), false, locale,
                "main", false);
        if (dict.isValidDictionary()) {
            into.add(dict);
        }
    }

    /**
     * Up to MAX_SUGGESTIONS words starting with the typed word (ignoring case), by frequency; a
     * word in several dictionaries counts with its highest frequency. A typed word starting with
     * a capital gives capitalized suggestions.
     */
    @Override
    public ArrayList<SuggestedWord> getSuggestions(WordComposer composer, String prevWord,
            ProximityInfo proximityInfo, boolean blockOffensiveWords, int[] additionalFeatures) {
        ArrayList<SuggestedWord> result = new ArrayList<SuggestedWord>();
        final String typed = composer.getTypedWord();
        if (typed.isEmpty()) {
            return result;
        }
        final Map<String, String> spellings = new HashMap<String, String>();
        final Map<String, Integer> frequencies = new HashMap<String, Integer>();
        for (BinaryDictionary dict : dictionaries) {
            for (Map.Entry<String, Integer> e : dict.getWordsWithPrefix(typed).entrySet()) {
                String key = e.getKey().toLowerCase(Locale.ROOT);
                Integer known = frequencies.get(key);
                if (known == null || known < e.getValue()) {
                    frequencies.put(key, e.getValue());
                    spellings.put(key, e.getKey());
                }
            }
        }
        List<String> keys = new ArrayList<String>(frequencies.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int byFrequency = frequencies.get(b).compareTo(frequencies.get(a));
                return byFrequency != 0 ? byFrequency : a.compareTo(b);
            }
        });
        boolean capitalize = Character.isUpperCase(typed.codePointAt(0));
        for (int i = 0; i < keys.size() && i < MAX_SUGGESTIONS; i++) {
            String word = spellings.get(keys.get(i));
            if (capitalize) {
                word = word.substring(0, 1).toUpperCase() + word.substring(1);
            }
            result.add(new SuggestedWord(word, frequencies.get(keys.get(i)), KIND_COMPLETION, this, -1, -1));
        }
        return result;
    }

    @Override
    public boolean isValidWord(String word) {
        for (BinaryDictionary dict : dictionaries) {
            if (dict.isValidWord(word)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void close() {
        List<BinaryDictionary> old = dictionaries;
        dictionaries = Collections.emptyList();
        for (BinaryDictionary dict : old) {
            dict.close();
        }
    }
}
