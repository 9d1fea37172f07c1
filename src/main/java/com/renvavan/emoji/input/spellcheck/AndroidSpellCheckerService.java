package com.renvavan.emoji.input.spellcheck;

import android.content.Intent;
import android.service.textservice.SpellCheckerService;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;

import com.renvavan.emoji.input.SuggestionEngine;
import com.renvavan.emoji.input.helper.LocaleHelper;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

/**
 * The system spell checker: each locale has a pool of sessions over the keyboard's dictionaries.
 * A word the dictionaries lack is a typo; its suggestions are the dictionary words one edit away.
 */
public final class AndroidSpellCheckerService extends SpellCheckerService {
    private static final int POOL_SIZE = 2;
    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";

    private final Map<String, SessionPool> pools = new HashMap<>();

    @Override
    public Session createSession() {
        return new AndroidSpellCheckerSession();
    }

    public SpellSessionHolder createSession(Locale locale) {
        SuggestionEngine engine = new SuggestionEngine();
        engine.loadLocale(this, locale, null);
        return new SpellSessionHolder(engine, null);
    }

    private synchronized SessionPool getSessionPool(String locale) {
        SessionPool pool = pools.get(locale);
        if (pool == null) {
            pool = new SessionPool(POOL_SIZE, this, LocaleHelper.parseLocale(locale));
            pools.put(locale, pool);
        }
        return pool;
    }

    @Override
    public synchronized boolean onUnbind(Intent intent) {
        for (SessionPool pool : pools.values()) {
            pool.close();
        }
        pools.clear();
        return false;
    }

    private final class AndroidSpellCheckerSession extends Session {
        private SessionPool pool;

        @Override
        public void onCreate() {
            pool = getSessionPool(getLocale());
        }

        @Override
        public SuggestionsInfo onGetSuggestions(TextInfo textInfo, int suggestionsLimit) {
            String text = textInfo.getText();
            SpellSessionHolder holder = pool.getSession();
            try {
                if (!SessionPool.isValidSession(holder) || holder.session.isValidWord(text)) {
                    return new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, new String[0]);
                }
                LinkedHashSet<String> found = new LinkedHashSet<>();
                String word = text.toLowerCase(Locale.ROOT);
                for (int i = 0; i <= word.length(); i++) {
                    String head = word.substring(0, i);
                    String tail = word.substring(i);
                    if (!tail.isEmpty()) {
                        found.add(head + tail.substring(1));
                    }
                    if (tail.length() > 1) {
                        found.add(head + tail.charAt(1) + tail.charAt(0) + tail.substring(2));
                    }
                    for (char c : LETTERS.toCharArray()) {
                        if (!tail.isEmpty()) {
                            found.add(head + c + tail.substring(1));
                        }
                        found.add(head + c + tail);
                    }
                }
                LinkedHashSet<String> suggestions = new LinkedHashSet<>();
                for (String candidate : found) {
                    if (suggestions.size() < suggestionsLimit && holder.session.isValidWord(candidate)) {
                        suggestions.add(candidate);
                    }
                }
                return new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO
                        | (suggestions.isEmpty() ? 0 : SuggestionsInfo.RESULT_ATTR_HAS_RECOMMENDED_SUGGESTIONS),
                        suggestions.toArray(new String[0]));
            } finally {
                if (holder != null) {
                    pool.offer(holder);
                }
            }
        }
    }
}
