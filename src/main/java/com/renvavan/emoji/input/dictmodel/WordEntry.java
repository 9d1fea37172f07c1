/*
 * Holds one dictionary word and its metadata. The JSON constructor fills the fields the weekly
 * download delivers, while url, title, imageUrl and tag are left for other code to set.
 */
package com.renvavan.emoji.input.dictmodel;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WordEntry implements Serializable {

    public String word;

    public int frequency;

    public int originalFrequency;

    public boolean notAWord;

    public String flags;

    public int flagBits;

    public String shortcut;

    public String url;

    public String title;

    public String imageUrl;

    /** The dictionary file a base word is kept in (DictFileUtils.getBaseTag); null for hot words. */
    public String tag;

    public WordEntry() {

    }

    /**
     * word, f, originalFreq, not_a_word, shortcut and flags are required, and a missing one throws
     * JSONException. ff is read only when shortcut is non-empty.
     */
    public WordEntry(JSONObject obj) throws JSONException {
        word = obj.getString("word");
        frequency = obj.getInt("f");
        originalFrequency = obj.getInt("originalFreq");
        notAWord = obj.getBoolean("not_a_word");
        shortcut = obj.getString("shortcut");
        flagBits = 0;
        if (!TextUtils.isEmpty(shortcut)) {
            String ff = obj.getString("ff");
            if (!TextUtils.isEmpty(ff)) {
                // The four bits together equal 15 (1|2|4|8). Any non-empty ff sets all of them,
                // whatever its content.
                flagBits = 1 << 0 | 1 << 1 | 1 << 2 | 1 << 3;
            }
        }
        flags = obj.getString("flags");
    }

    @Override
    public String toString() {
        // The labels follow the JSON keys (f, ff, originalFreq) rather than the field names, and
        // ff prints flagBits.
        return "DictModel{" +
                "word='" + word + '\'' +
                ", f=" + frequency +
                ", notAWord=" + notAWord +
                ", shortcut='" + shortcut + '\'' +
                ", ff=" + flagBits +
                ", flags='" + flags + '\'' +
                ", originalFreq=" + originalFrequency +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", img_url='" + imageUrl + '\'' +
                '}';
    }
}
