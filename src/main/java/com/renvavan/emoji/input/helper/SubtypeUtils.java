package com.renvavan.emoji.input.helper;

import android.text.TextUtils;
import android.view.inputmethod.InputMethodSubtype;

import java.util.Locale;

/**
 * Names of subtypes: the keyboard layout named in the extra value ("KeyboardLayoutSet=qwerty,...")
 * and the language name shown in lists.
 */
public final class SubtypeUtils {

    private static final String KEYBOARD_LAYOUT_SET = "KeyboardLayoutSet";
    private static final String DEFAULT_LAYOUT = "qwerty";

    private SubtypeUtils() {
    }

    public static String getLayoutSetName(InputMethodSubtype subtype) {
        return resolveLayoutSetName(subtype.getLocale(), subtype.getExtraValue());
    }

    /** The layout the extra value names, else qwerty. */
    public static String resolveLayoutSetName(String locale, String extraValue) {
        if (!TextUtils.isEmpty(extraValue)) {
            for (String part : extraValue.split(",")) {
                if (part.startsWith(KEYBOARD_LAYOUT_SET + "=")) {
                    return part.substring(KEYBOARD_LAYOUT_SET.length() + 1);
                }
            }
        }
        return DEFAULT_LAYOUT;
    }

    /**
     * The language's name in that language, e.g. "English (United States)" for en_US; a layout
     * other than qwerty is added in parentheses.
     */
    public static String getDisplayName(String locale, String layoutSetName) {
        Locale parsed = LocaleHelper.parseLocale(locale);
        String name = parsed.getDisplayName(parsed);
        if (!TextUtils.isEmpty(name)) {
            name = name.substring(0, 1).toUpperCase(parsed) + name.substring(1);
        }
        if (!TextUtils.isEmpty(layoutSetName) && !DEFAULT_LAYOUT.equals(layoutSetName)) {
            name = name + " (" + layoutSetName.toUpperCase(Locale.ROOT) + ")";
        }
        return name;
    }
}
