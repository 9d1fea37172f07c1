package com.renvavan.emoji.input.helper;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.renvavan.emoji.keyboard.internal.EmojiNameUtils;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.newemoji.emoji.EmojiCount;
import com.renvavan.emoji.repository.AppContext;
import com.renvavan.emoji.repository.gif.GifDetails;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ListCodec {
    private static final String TAG = "al";

    private static final int[] EMPTY_INTS = {};

    private ListCodec() {
        // This utility class is not publicly instantiable.
    }

    /**
     * Counts code points, so a surrogate pair counts once; null and "" give 0.
     */
    public static int codePointLength(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        } else {
            return str.codePointCount(0, str.length());
        }
    }

    /**
     * Convert a code point to a string.
     */
    public static String codePointToString(int codePoint) {
        // A BMP code point fits in one char, which avoids the array from toChars.
        if (Character.charCount(codePoint) == 1) {
            return String.valueOf((char) codePoint);
        }
        return new String(Character.toChars(codePoint));
    }

    /**
     * A method to find whether a String array contains a certain string.
     * @param candidate the string to find.
     * @param possibilities the array to iterate through.
     * @return whether the array contains the string.
     */
    public static boolean arrayContains(String candidate, String[] possibilities) {
        for (String possibility : possibilities) {
            if (candidate.equals(possibility)) return true;
        }
        return false;
    }

    /**
     * possibilities is comma separated and not trimmed, so "a, b" holds " b" but not "b".
     */
    public static boolean listContains(String candidate, String possibilities) {
        if (TextUtils.isEmpty(possibilities)) {
            return false;
        }
        return arrayContains(candidate, possibilities.split(","));
    }

    /**
     * Appends only when absent. Example: ("c", "a,b") gives "a,b,c"; ("a", "a,b") gives "a,b";
     * ("a", "") gives "a".
     */
    public static String addToList(String candidate, String possibilities) {
        if (TextUtils.isEmpty(possibilities)) {
            return candidate;
        } else {
            if (listContains(candidate, possibilities)) {
                return possibilities;
            }
        }
        return possibilities + "," + candidate;
    }

    /**
     * Removes every occurrence. Example: ("b", "a,b,c,b") gives "a,c". The capacity of length - 1
     * holds because the candidate is known to be present.
     */
    public static String removeFromList(String candidate, String possibilities) {
        if (TextUtils.isEmpty(possibilities)) {
            return "";
        }
        final String[] elements = possibilities.split(",");
        if (!arrayContains(candidate, elements)) {
            return possibilities;
        }

        final ArrayList<String> result = CollectionFactory.newArrayListWithCapacity(elements.length - 1);

        for (String possibility : elements) {
            if (!candidate.equals(possibility)) {
                result.add(possibility);
            }
        }
        return TextUtils.join(",", result);
    }

    /**
     * A method to remove duplicates from a list.
     * @param suggestions the list to process.
     */
    public static void removeDuplicates(final ArrayList<String> suggestions) {
        // Keeps the first occurrence of each string in place and in order; i-- rechecks the
        // element that shifted into position i after a removal.
        if (suggestions.size() < 2) return;
        for (int i = 1; i < suggestions.size(); ++i) {
            final String cur = suggestions.get(i);
            // Compare each suggestion with each previous suggestion
            for (int j = 0; j < i; ++j) {
                final String previous = suggestions.get(j);
                if (TextUtils.equals(cur, previous)) {
                    suggestions.remove(i);
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * Only the first code point is upper-cased, so a leading surrogate pair stays whole;
     * upper-casing can lengthen it, as "ß" becomes "SS".
     */
    public static String capitalizeFirst(String s, Locale locale) {
        if (s.length() <= 1) {
            return s.toUpperCase(locale);
        } else {
            int index = s.offsetByCodePoints(0, 1);
            return s.substring(0, index).toUpperCase(locale) + s.substring(index);
        }
    }

    /**
     * 首字母大写 其他小写
     */
    public static String capitalizeFirstLowerRest(String s, Locale locale) {
        if (s.length() <= 1) {
            return s.toUpperCase(locale);
        } else {
            int index = s.offsetByCodePoints(0, 1);
            return s.substring(0, index).toUpperCase(locale) + s.substring(index).toLowerCase(locale);
        }
    }

    public static int[] toCodePoints(final String str) {
        final int len = str.length();
        if (len <= 0) {
            // The shared empty array is returned for "", so callers must not write into the
            // result.
            return EMPTY_INTS;
        }
        final int[] out = new int[str.codePointCount(0, len)];
        int i = 0;
        int index = 0;
        while (i < len) {
            final int cp = str.codePointAt(i);
            out[index++] = cp;
            i = str.offsetByCodePoints(i, 1);
        }
        return out;
    }

    /**
     * Finds the capitalization of a string, considering only its letters; symbols before
     * the first letter are skipped.
     * @return 1 if only the first letter is upper case, 2 if every letter is upper case,
     * 0 otherwise (including when the first letter is not upper case).
     */
    public static int getCapitalizationType(final String text) {
        // If the first char is not uppercase, then the word is either all lower case or
        // camel case, and in either case we return 0.
        final int len = text.length();
        int capsCount = 0;
        int letterCount = 0;
        int i = 0;
        // Skip to first letter
        for (; i < len && !Character.isLetter(text.codePointAt(i)); i =
                text.offsetByCodePoints(i, 1)) {
            // Skip symbols
        }
        if (i == len) return 0;
        if (!Character.isUpperCase(text.codePointAt(i))) {
            return 0;
        }
        capsCount = 1;
        letterCount = 1;
        i = text.offsetByCodePoints(i, 1);
        // The loop stops as soon as neither pattern can hold. Examples: "Hello" gives 1, "HELLO"
        // gives 2, "HeLLo" gives 0, "'Hi" gives 1, "!!" gives 0.
        while (i < len && (1 == capsCount || letterCount == capsCount)) {
            final int codePoint = text.codePointAt(i);
            if (Character.isUpperCase(codePoint)) {
                ++capsCount;
                ++letterCount;
            } else if (Character.isLetter(codePoint)) {
                ++letterCount;
            }
            i = text.offsetByCodePoints(i, 1);
        }
        // We know the first char is upper case. So we want to test if either every letter other
        // than the first is lower case, or if they are all upper case. If the string is exactly
        // one char long, then we will arrive here with letterCount 1, and this is correct, too.
        if (1 == capsCount) return 1;
        return (letterCount == capsCount ? 2 : 0);
    }

    /**
     * Returns true if all code points in the string are upper case.
     *
     * An empty string returns true.
     * If there are no letters in the string, it counts as upper case.
     */
    public static boolean isAllUpperCase(final String text) {
        final int len = text.length();
        // Advancing by charCount reads a surrogate pair as one code point.
        for (int i = 0; i < len; i += Character.charCount(text.codePointAt(i))) {
            final int codePoint = text.codePointAt(i);
            if (Character.isLetter(codePoint) && !Character.isUpperCase(codePoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if all code points in the string are lower case.  An empty string
     * returns true.
     */
    public static boolean isAllLowerCase(final String text) {
        final int len = text.length();
        for (int i = 0; i < len; i += Character.charCount(text.codePointAt(i))) {
            final int codePoint = text.codePointAt(i);
            if (Character.isLetter(codePoint) && !Character.isLowerCase(codePoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if first letter of all the words in the string is upper case, false otherwise.
     */
    public static boolean isCapitalizedWords(final String text, final String separators) {
        final int len = text.length();
        boolean needsCap = true;
        for (int i = 0; i < len; i = text.offsetByCodePoints(i, 1)) {
            final int codePoint = text.codePointAt(i);
            if (Character.isLetter(codePoint)) {
                if (needsCap) {
                    if (!Character.isUpperCase(codePoint)) {
                        return false;
                    }
                } else {
                    if (!Character.isLowerCase(codePoint)) {
                        return false;
                    }
                }
            }
            // Only the code point just before a letter decides whether it must be upper case, and
            // any non-separator clears the flag. With separators " ": "Hello World" is true,
            // "Hello world" is false, "(Hello" is false.
            needsCap = -1 != separators.indexOf(codePoint);
        }
        return true;
    }

    /**
     * Returns a capitalized (as in {@link #isCapitalizedWords(String, String)} copy of some text.
     *
     * @param text The text.
     * @param separators The separators.
     * @param locale The locale.
     */
    public static String capitalizeWords(final String text, final String separators,
                                         final Locale locale) {
        final StringBuilder out = new StringBuilder();
        final int len = text.length();
        boolean needsCap = true;
        for (int i = 0; i < len; i = text.offsetByCodePoints(i, 1)) {
            // Each step takes one whole code point, so case mapping never splits a surrogate pair;
            // the mapped text may be longer than the input.
            final String nextChar = text.substring(i, text.offsetByCodePoints(i, 1));
            if (needsCap) {
                out.append(nextChar.toUpperCase(locale));
            } else {
                out.append(nextChar.toLowerCase(locale));
            }
            needsCap = -1 != separators.indexOf(nextChar.codePointAt(0));
        }
        return out.toString();
    }

    /**
     * Heuristic to see if the string is an URL. The parameter is meant to be a word.
     * Only the trailing run of characters between '.' and 'z' is examined.
     * @param text the string to evaluate.
     * @return whether the string looks like an URL or not.
     */
    public static boolean looksLikeUrl(final CharSequence text) {
        int len = text.length();
        if (len == 0) return false;
        int lastWSpaceCount = 0;
        int firstSlashSpaceCount = 0;
        boolean firstDot = false;
        boolean firstSlash = false;
        int firstChar = 0;
        while (len > 0) {
            firstChar = Character.codePointBefore(text, len);
            if (firstChar < '.' || firstChar > 'z') {
                // Contains a space or another punctuation sign like ? or !
                break;
            }
            if ('.' == firstChar) {
                firstDot = true;
            }
            if ('/' == firstChar) {
                firstSlash = true;
                if (2 == ++firstSlashSpaceCount) {
                    return true;  // We found two consecutive slashes : it's an URL for sure
                }
            } else {
                firstSlashSpaceCount = 0;
            }
            if ('w' == firstChar) {
                ++lastWSpaceCount;
            } else {
                lastWSpaceCount = 0;
            }
            len = Character.offsetByCodePoints(text, len, -1);
        }
        if (lastWSpaceCount >= 3 && firstDot) return true; // www.google
        if (1 == firstSlashSpaceCount && (0 == len || Character.isWhitespace(firstChar)))
            return true; // google/ or google /
        return firstDot && firstSlash; // blah.com/123 or mail.google.com/foo
    }

    /**
     * Expects a JSON array of objects keyed "Integer" or "String", for example
     * [{"Integer":3},{"String":"a"}] giving [3, "a"]; other keys are skipped. An IOException,
     * including one from empty input, gives an immutable empty list.
     */
    public static List<Object> deserializeList(String expression) {
        JsonReader reader = new JsonReader(new StringReader(expression));
        List<Object> objectList = CollectionFactory.newArrayList();
        try {
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (name.equals(Integer.class.getSimpleName())) {
                        objectList.add(reader.nextInt());
                    } else if (name.equals(String.class.getSimpleName())) {
                        objectList.add(reader.nextString());
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            reader.endArray();
        } catch (IOException e) {
            return Collections.emptyList();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return objectList;
    }

    /**
     * Null or empty gives "" rather than "[]". Elements that are neither Integer nor String are
     * written as {}, which deserializeList drops.
     */
    public static String serializeList(List<Object> poiList) {
        if (poiList == null || poiList.isEmpty()) {
            return "";
        }
        StringWriter w = new StringWriter();
        JsonWriter writer = new JsonWriter(w);
        try {
            writer.beginArray();
            for (Object key : poiList) {
                writer.beginObject();
                if (key instanceof Integer) {
                    writer.name(Integer.class.getSimpleName()).value((Integer) key);
                } else if (key instanceof String) {
                    writer.name(String.class.getSimpleName()).value((String) key);
                }
                writer.endObject();
            }
            writer.endArray();
            return w.toString();
        } catch (IOException e) {
            return "";
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static String encodeObject(GifDetails publicGif) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(publicGif);
            // ISO-8859-1 maps each byte to exactly one char and back, so the serialized bytes
            // survive as a string; URL encoding then keeps the result ASCII.
            String s = URLEncoder.encode(baos.toString("ISO-8859-1"),"UTF-8");
            oos.close();
            baos.close();
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure gives null.
        return null;
    }

    public static GifDetails decodeObject(String s) {
        GifDetails publicGif = null;
        try {
            // Must undo encodeObject in reverse order: URL-decode first, then take the ISO-8859-1
            // bytes. Any failure, including a different class in the stream, gives null.
            String s1 = URLDecoder.decode(s,"UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(s1.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            publicGif = (GifDetails) ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicGif;
    }

    /**
     * Parses "key,count" entries into a map from key to count.
     */
    public static Map<String,Integer> parseCountMap(Set<String> poiList) {
        // Example: "smile,3" maps "smile" to 3. Entries with fewer than two parts are skipped, a
        // non-numeric count throws NumberFormatException, and a repeated key keeps the last count
        // seen.
        Map<String,Integer> countMap = new HashMap<>();
        for (String key : poiList) {
            String[] strs = key.split(",");
            if (strs != null && strs.length >= 2) {
                countMap.put(strs[0],Integer.valueOf(strs[1]));
            }
        }
        return countMap;
    }

    /**
     * "a/b.png" gives "b.png". No slash, or a slash only at index 0 as in "/b.png", gives null.
     */
    public static String substringAfterLastSlash(String imageName) {
        String returnName = null;
        int indexOf = imageName.lastIndexOf("/");
        if (indexOf > 0) {
            returnName = imageName.substring(indexOf + 1, imageName.length());
        }
        return returnName;
    }

    /**
     * @return the recent emoji entries used at least twice, most used first, filled up to
     * five with the remaining recent entries
     */
    public static synchronized List<String> getRecentEmojis (SharedPreferences settings,List<Object> recentList) {
        // Works on a copy so the caller's list is never modified.
        List<Object> recentEmojiNames = new ArrayList<>(recentList);
        if (recentEmojiNames.isEmpty()) {
            // With no recent entries, the stored key is cleared and five "name,code" defaults are
            // taken from the emoji resources; the array must hold at least five entries.
            Resources emojiContextResources = AppContext.getEmojiResources();
            SettingsPrefs.putString("emoji_recent_keys", settings, null);
            String[] emojiNames = emojiContextResources.getStringArray(
                    emojiContextResources.getIdentifier("emoji_recents", "array", AppContext.getEmojiContext().getPackageName()));
            for (int i = 0;i < 5;i++) {
                String emojiName = emojiNames[i];
                String emojiNameNew = EmojiNameUtils.getName(emojiName);
                String emojiCount = EmojiNameUtils.getCode(emojiName);
                recentEmojiNames.add(emojiNameNew + "," +  emojiCount);
            }
        }
        Map<String,Integer> countMap = SettingsPrefs.readEmojiCounts(settings);
        List<EmojiCount> list = new ArrayList<>();
        for (int i = 0,size = recentEmojiNames.size();i < size;i++) {
            String poi = (String) recentEmojiNames.get(i);
            // Every entry must contain a comma; counts are looked up by the part after it, not by
            // the name.
            String[] poiKey = poi.split(",");
            Integer count = countMap.get(poiKey[1]);
            if (count != null && count >= 2) {
                list.add(new EmojiCount(poi,count));
            }
        }
        // Collections.sort is stable, so entries with equal counts keep their recent-list order.
        Collections.sort(list, new Comparator<EmojiCount>() {
            @Override
            public int compare(EmojiCount t1, EmojiCount t2) {
                if (t1.count > t2.count) {
                    return -1;
                } else if (t1.count < t2.count) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        List<String> recent = new ArrayList<>();
        for (EmojiCount c : list) {
            recent.add(c.entry);
        }
        // Fills up to five with recent entries not yet included, in recent order. Example: two
        // frequent entries get three more appended. Five or more frequent entries are all
        // returned, untrimmed.
        if (recent.size() < 5) {
            int rctLen = recent.size();
            for (int i = 0,len = recentEmojiNames.size();i < len;i++) {
                String name = (String) recentEmojiNames.get(i);
                if (!recent.contains(name)) {
                    recent.add(name);
                    rctLen++;
                }
                if (rctLen >= 5) {
                    return recent;
                }
            }
        }

        return recent;
    }

}
