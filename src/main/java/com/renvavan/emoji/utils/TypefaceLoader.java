/*
 * Caches typefaces loaded from assets by file name in a WeakHashMap guarded by its own lock, so
 * each asset is loaded once while its name key stays reachable. createFromAsset throws for a
 * missing asset, and nothing is then cached.
 */
package com.renvavan.emoji.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.WeakHashMap;

public class TypefaceLoader {

    private static final WeakHashMap<String, Typeface> FONT_CACHE = new WeakHashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String fontName) {
        synchronized (FONT_CACHE) {
            if (!FONT_CACHE.containsKey(fontName)) {
                Typeface t = Typeface.createFromAsset(context.getAssets(),
                        String.format("%s", fontName));
                FONT_CACHE.put(fontName, t);
            }
            return FONT_CACHE.get(fontName);
        }
    }

}
