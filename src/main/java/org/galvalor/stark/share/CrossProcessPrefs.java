package org.galvalor.stark.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 跨进程 sharepreferences 读取
 */
public class CrossProcessPrefs {

    public static final String SHAERD_DEFAULT = "stark_shared_prefs";

    public static void putInteger(Context context, String key, String prefName, Integer value) {
        ContentValues values = new ContentValues();
        // The provider takes the last key it finds in the values, so this single entry must be the
        // only one.
        values.put(key, value);
        context.getContentResolver().update(Uri.parse("content://" + MutiProcessSharedPrefProvider.getAuthority(context) + "/put/integer" + "/" + prefName), values, null, null);
    }

    public static int getInteger(Context context, String key, String prefName, int defaultValue) {
        Uri uri = Uri.parse("content://" + MutiProcessSharedPrefProvider.getAuthority(context) + "/get/integer" + "/" + prefName);

        Cursor cursor = null;

        try {
            // The default travels as text, e.g. 5 becomes "5" and the provider parses it back; a
            // null or empty cursor returns defaultValue here.
            cursor = context.getContentResolver().query(uri, null, key, null, String.valueOf(defaultValue));
            if (cursor != null && cursor.moveToFirst()) { return cursor.getInt(0); }
        } finally {
            if (cursor != null) { cursor.close(); }
        }
        return defaultValue;
    }

    public static void putString(Context context, String key, String prefName, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        context.getContentResolver().update(Uri.parse("content://" + MutiProcessSharedPrefProvider.getAuthority(context) + "/put/string" + "/" + prefName), values, null, null);
    }

    public static String getString(Context context, String key, String prefName, String defaultValue) {
        Uri uri = Uri.parse("content://" + MutiProcessSharedPrefProvider.getAuthority(context) + "/get/string" + "/" + prefName);

        Cursor cursor = null;

        try {
            // A null default is sent as the text "null", because String.valueOf turns a null
            // object into that word.
            cursor = context.getContentResolver().query(uri, null, key, null, String.valueOf(defaultValue));
            if (cursor != null && cursor.moveToFirst()) { return cursor.getString(0); }
        } finally {
            if (cursor != null) { cursor.close(); }
        }
        return defaultValue;
    }

}
