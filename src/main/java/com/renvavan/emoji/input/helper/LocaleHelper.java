/*
 * Helpers for locale strings of the form language_country_variant. They give a closeness score
 * between a local and a remote locale, a cached conversion to Locale, a comma-separated codec for
 * String-to-Long maps, and checks against the default locale. Scoring and parsing split with limit
 * 3, so anything after the second underscore counts as the variant.
 */
package com.renvavan.emoji.input.helper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public final class LocaleHelper {

    private static final HashMap<String, Long> EMPTY_LONG_MAP = CollectionFactory.newHashMap();

    /**
     * Examples: ("en_US","en_US") 30, ("en","en_GB") 15, ("en_US","en_US_POSIX") 20,
     * ("en_US_x","en_US") 6, ("en_US","en") 3, ("en","fr") 0, ("","fr") 10, ("","") 30,
     * ("en",null) 0. Parts are compared case-sensitively, so "en_us" against "en_US" scores 3.
     */
    public static int matchLocaleScore(String localParts, String remoteParts) {
        //如果本地为空，远程为正常值 10分，否则 30分
        if (TextUtils.isEmpty(localParts)) {
            return !TextUtils.isEmpty(remoteParts) ? 10 : 30;
        } else if (remoteParts == null) {
            //如果远程为空，0分
            return 0;
        }
        // 分割locale为语言、国家（region）、变体三部分
        String[] localePartsSplit = localParts.split("_", 3);
        String[] remotePartsSplit = remoteParts.split("_", 3);
        //语言都不一样 0分
        if (!localePartsSplit[0].equals(remotePartsSplit[0])) {
            return 0;
        }

        if (localePartsSplit.length == 1) {
            return 1 == remotePartsSplit.length ? 30 : 15;
        } else if (localePartsSplit.length == 2) {
            if (1 == remotePartsSplit.length) {
                return 3;
            } else if (!localePartsSplit[1].equals(remotePartsSplit[1])) {
                return 3;
            } else {
                return 3 == remotePartsSplit.length ? 20 : 30;
            }
        } else if (localePartsSplit.length == 3) {
            if (1 == remotePartsSplit.length) {
                return 3;
            } else if (!localePartsSplit[1].equals(remotePartsSplit[1])) {
                return 3;
            } else if (2 == remotePartsSplit.length) {
                return 6;
            } else if (!localePartsSplit[2].equals(remotePartsSplit[2])) {
                return 6;
            } else {
                return 30;
            }
        } else {
            return 0;
        }
    }

    /**
     * A score of 10 or more passes. Exact or near matches (15, 20, 30) and an empty local locale
     * pass; region or variant mismatches (3, 6) do not.
     */
    public static boolean meetsThreshold(int score) {
        return 10 <= score;
    }

    /**
     * Keyed by the exact string, so "en_us" and "en_US" get separate entries; nothing is ever
     * removed. The check and the insert happen under its lock.
     */
    private static final HashMap<String, Locale> LOCALE_CACHE = CollectionFactory.newHashMap();

    public static Locale parseLocale(String localeName) {
        if (localeName == null) {
            return null;
        } else {
            synchronized(LOCALE_CACHE) {
                if (LOCALE_CACHE.containsKey(localeName)) {
                    return LOCALE_CACHE.get(localeName);
                } else {
                    // Extra underscores stay in the variant: "de_DE_x_y" gives language de,
                    // country DE and variant x_y.
                    String[] parts = localeName.split("_", 3);
                    Locale locale = null;
                    if (parts.length == 1) {
                        locale = new Locale(parts[0]);
                    } else if (parts.length == 2) {
                        locale = new Locale(parts[0], parts[1]);
                    } else if (parts.length == 3) {
                        locale = new Locale(parts[0], parts[1], parts[2]);
                    }

                    if (locale != null) {
                        LOCALE_CACHE.put(localeName, locale);
                    }

                    return locale;
                }
            }
        }
    }

    /**
     * Reads alternating key,value items: "a,1,b,2" gives {a=1, b=2}. Empty text, one item or an
     * odd count return the shared EMPTY_LONG_MAP, and a non-numeric value throws
     * NumberFormatException. split drops trailing empties, so "a,1," reads as "a,1".
     */
    public static HashMap<String, Long> parseLongMap(String text) {
        if (TextUtils.isEmpty(text)) {
            return EMPTY_LONG_MAP;
        } else {
            String[] parts = text.split(",");
            int length = parts.length;
            if (length >= 2 && length % 2 == 0) {
                HashMap<String, Long> result = CollectionFactory.newHashMap();

                for(int i = 0; i < length / 2; ++i) {
                    result.put(parts[i * 2], Long.valueOf(parts[i * 2 + 1]));
                }

                return result;
            } else {
                return EMPTY_LONG_MAP;
            }
        }
    }

    /**
     * Inverse of parseLongMap, in HashMap iteration order: {a=1, b=2} may give "a,1,b,2" or
     * "b,2,a,1". Null or empty gives "", and a null value is written as "null".
     */
    public static String formatLongMap(HashMap<String, Long> map) {
        if (map != null && !map.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = map.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                if (builder.length() > 0) {
                    builder.append(",");
                }

                Long value = map.get(key);
                builder.append(key);
                builder.append(",");
                builder.append(String.valueOf(value));
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    public static String currentLocaleName() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        // Gives the language alone when the country is empty, else language_country such as
        // "en_US".
        return !TextUtils.isEmpty(country) ? language + "_" + country : language;
    }

    public static boolean isEnglishUs(String localeName) {
        // Null or empty means the default locale. The match ignores case, so "EN_US" counts.
        if (TextUtils.isEmpty(localeName)) {
            localeName = currentLocaleName();
        }

        return localeName.equalsIgnoreCase("en_us");
    }

    public static boolean isCurrentEnglishUs() {
        return isEnglishUs(null);
    }
}
