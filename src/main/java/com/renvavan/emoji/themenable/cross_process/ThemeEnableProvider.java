/*
 * Lets other processes read and write this app's default shared preferences through content URIs
 * whose path is /action/key. getType handles reads: the "contain" action reports whether the key
 * exists, and the keys theme.ver.min and theme.ver.max return the theme version bounds from
 * RthemeProp, each as a string. insert and update handle writes: they store the ContentValues
 * entry "value" under the key with the matching typed editor call. query and delete do nothing.
 */
package com.renvavan.emoji.themenable.cross_process;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.zalrelin.core.FantasyUtils;
import com.renvavan.emoji.common.config.RthemeProp;

public class ThemeEnableProvider extends ContentProvider {

    @Override
    public String getType(Uri uri) {
        String pathStr = uri.getPath();
        String[] path = pathStr.split("/");
        // Segment 0 is the empty string before the leading slash, so /contain/foo gives action
        // "contain" and key "foo"; a path with fewer than two segments throws
        // ArrayIndexOutOfBoundsException.
        String action = path[1];
        String key = path[2];
        Context context = getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (action.equals("contain")) {
            return "" + sp.contains(key);
        }
        // For any action other than "contain", only these two keys give an answer; every other key
        // returns null.
        if (key.equals("theme.ver.min")) {
            return "" + RthemeProp.getInstance(context).getMinThemeVersion();
        }
        if (key.equals("theme.ver.max")) {
            return "" + RthemeProp.getInstance(context).getMaxThemeVersion();
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Uri insert(Uri uri, ContentValues values) {
        String path = uri.getPath();
        String[] pathArgs = path.split("/");
        String action = pathArgs[1];
        String key = pathArgs[2];
        Object value = values.get("value");
        // A missing or null "value" writes nothing and still returns null.
        if (value != null) {
            putPreference(key, value);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        // An update is handled exactly as an insert, and the row count reported is 0 either way.
        insert(uri, contentValues);
        return 0;
    }

    private <T> void putPreference(String key, T value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = sp.edit();
        // Types other than these five reach commit with nothing staged, so no value is stored for
        // them.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        // commit writes synchronously, so the value is in place by the time insert returns.
        editor.commit();
    }

    @Override
    public boolean onCreate() {
        // The provider reports a successful start only when the consent state is 0.
        return FantasyUtils.getConsentState(getContext()) == 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }
}
