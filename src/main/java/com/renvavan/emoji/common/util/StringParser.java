/*
 * Parses comma-separated strings into either a word-to-float map or a list.
 */
package com.renvavan.emoji.common.util;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringParser {
    /**
     * "a:1,b:2.5" gives {a=1.0, b=2.5}. Pairs without exactly one colon are skipped, and a
     * repeated key keeps its last value. A non-numeric value throws NumberFormatException, and
     * null or empty input gives null.
     */
    public static Map<String, Float> parseStringFloatMap(String input) {
        if(TextUtils.isEmpty(input))
            return null;
        String[] entries = input.split(",");
        Map<String, Float> result = new HashMap<>(entries.length);
        for(String s:entries) {
            String[] entry = s.split(":");
            if(entry.length == 2) {
                result.put(entry[0], Float.valueOf(entry[1]));
            }
        }
        return result;
    }

    /**
     * The list is fixed-size and backed by the split array, so add and remove throw. Trailing
     * empty items are dropped, so "a,b," gives [a, b].
     */
    public static List<String> splitToList(String s) {
        if(TextUtils.isEmpty(s))
            return null;
        String[] strings = s.split(",");
        return Arrays.asList(strings);
    }
}
