/*
 * Small locale and text checks built on the default Locale and TextUtils, each independent and
 * stateless.
 */
package com.eltalor.common.utils;

import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocaleUtils {

    /**
     * Matches CJK ideographs in U+4E00..U+9FBF. Null or empty text gives false, and the pattern is
     * compiled again on every call.
     */
    public static boolean containsChinese(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Pattern p = Pattern.compile("[\\u4E00-\\u9FBF]+");
        Matcher m = p.matcher(text.trim());
        return m.find();
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String language = locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                // The default locale's language code comes back lowercased; an empty one gives
                // null.
                return language.toLowerCase();
            }
        }
        return null;
    }

    /**
     * A null or empty country returns false before language is read. Otherwise language must be
     * non-null, and only exactly "hi" with "hindi_compact" matches.
     */
    public static boolean isHindiCompact(String language, String country) {
        return !TextUtils.isEmpty(country)
                && (language.equals("hi"))
                && (country.equals("hindi_compact"));
    }
}
