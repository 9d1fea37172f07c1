package com.renvavan.emoji.input.helper;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import com.renvavan.emoji.ui.language.bean.InputMethodBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The string forms of subtypes and language lists kept in the preferences:
 * a subtype is "locale:mode:extraValue", the enabled languages are locales joined by ';', and
 * dictionary states are "locale:state" entries joined by ';'.
 */
public final class LanguageCodec {

    private LanguageCodec() {
    }

    public static InputMethodSubtype createSubtype(String locale, String mode, String extraValue) {
        return new InputMethodSubtype.InputMethodSubtypeBuilder()
                .setSubtypeLocale(locale)
                .setSubtypeMode(mode)
                .setSubtypeExtraValue(extraValue)
                .setIsAsciiCapable(extraValue != null && extraValue.contains("AsciiCapable"))
                .build();
    }

    public static String encodeSubtype(InputMethodSubtype subtype) {
        return subtype.getLocale() + ":" + subtype.getMode() + ":" + subtype.getExtraValue();
    }

    /** Null for a string that encodeSubtype did not write. */
    public static InputMethodSubtype decodeSubtype(String encoded) {
        String[] parts = encoded.split(":", 3);
        if (parts.length != 3) {
            return null;
        }
        return createSubtype(parts[0], parts[1], parts[2]);
    }

    public static String encodeBeans(InputMethodBean[] beans) {
        List<String> locales = new ArrayList<String>();
        for (InputMethodBean bean : beans) {
            locales.add(bean.locale);
        }
        return TextUtils.join(";", locales);
    }

    /** The locales encodeBeans wrote, in order. */
    public static List<String> decodeLocales(String encoded) {
        List<String> locales = new ArrayList<String>();
        if (!TextUtils.isEmpty(encoded)) {
            for (String locale : encoded.split(";")) {
                if (!locale.isEmpty()) {
                    locales.add(locale);
                }
            }
        }
        return locales;
    }

    /** The states of both lists, the enabled languages' first. */
    public static String encodeStates(List<InputMethodBean> enabled, List<InputMethodBean> disabled) {
        Map<String, Integer> states = new java.util.LinkedHashMap<String, Integer>();
        for (InputMethodBean bean : enabled) {
            states.put(bean.locale, bean.state);
        }
        for (InputMethodBean bean : disabled) {
            states.put(bean.locale, bean.state);
        }
        return encodeStateMap(states);
    }

    public static String encodeStateMap(Map<String, Integer> states) {
        List<String> entries = new ArrayList<String>();
        for (Map.Entry<String, Integer> e : states.entrySet()) {
            entries.add(e.getKey() + ":" + e.getValue());
        }
        return TextUtils.join(";", entries);
    }

    /** Never null: an empty or unreadable string gives an empty map. */
    public static HashMap<String, Integer> decodeStates(String encoded) {
        HashMap<String, Integer> states = new HashMap<String, Integer>();
        if (TextUtils.isEmpty(encoded)) {
            return states;
        }
        for (String entry : encoded.split(";")) {
            String[] parts = entry.split(":");
            if (parts.length == 2) {
                try {
                    states.put(parts[0], Integer.valueOf(parts[1]));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
        return states;
    }
}
