/*
 * Converts between the stored set of "word:weight" strings and a word-to-weight map. A null map
 * stands for an empty store throughout: parsing returns null for an empty set, and the put, remove
 * and get helpers treat null that way. Words are lowercased before every lookup and write.
 */
package com.renvavan.emoji.common.util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class IncreaseDictMaps {
    /**
     * Skips entries that do not split into exactly two parts: "hi:1.5" gives hi=1.5, but "a:b:c"
     * is dropped. A non-numeric weight throws NumberFormatException. Keys are kept as stored, not
     * lowercased.
     */
    static Map<String, Float> parseEntries(Set<String> inputStringSet) {
        if(inputStringSet.isEmpty())
            return null;

        Map<String, Float> result = new HashMap<>();
        Iterator<String> iterator = inputStringSet.iterator();
        while(iterator.hasNext()) {
            String entry = iterator.next();
            String[] entrys = entry.split(":");
            if(entrys.length == 2) {
                result.put(entrys[0], Float.valueOf(entrys[1]));
            }
        }
        return result;
    }

    /**
     * Changes the passed map in place, then rebuilds the whole set from it. With a null map, the
     * result holds only the new entry. Weights are printed through Float.toString, so 2f becomes
     * "2.0".
     */
    static Set<String> putEntry(Map<String, Float> existingMap, String word, Float value) {
        Set<String> result = new HashSet<>();
        String lowerCaseWord = word.toLowerCase();
        if(existingMap == null) {
            result.add(lowerCaseWord + ":" + value);
            return result;
        }

        existingMap.put(lowerCaseWord, value);
        Iterator<String> iterator = existingMap.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            result.add(key + ":" + existingMap.get(key));
        }
        return result;
    }

    /**
     * Returns null for a null map so the caller can skip the write. Otherwise it returns the full
     * remaining set, even if the word was absent.
     */
    static Set<String> removeEntry(Map<String, Float> existingMap, String word) {
        String lowerCaseWord = word.toLowerCase();
        if(existingMap == null)
            return null;

        Set<String> result = new HashSet<>();
        existingMap.remove(lowerCaseWord);
        Iterator<String> iterator = existingMap.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            result.add(key + ":" + existingMap.get(key));
        }

        return result;
    }

    /**
     * Callers cannot tell a stored 0 from an absent word, since both give 0f.
     */
    static Float getWeight(Map<String, Float> existingMap, String word) {
        String lowerCaseWord = word.toLowerCase();
        if(existingMap == null)
            return 0f;

        if(!existingMap.containsKey(lowerCaseWord))
            return 0f;
        else
            return existingMap.get(lowerCaseWord);
    }

    static int toDayOfYear(long timeOrDay) {
        // Values above 1000 are treated as epoch milliseconds. Smaller values are taken as a day
        // of the year already, since a day of the year never exceeds 366.
        if (timeOrDay > 1000) {
            Date date = new Date(timeOrDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_YEAR);
        } else {
            return (int)timeOrDay;
        }
    }
}
