/*
 * Reads and writes boolean preferences through the content provider whose path has the form put or
 * get, then boolean, then the file name. The key travels as the ContentValues key on writes and as
 * the query selection on reads, with the default passed as text in the sortOrder argument.
 */
package com.renvavan.emoji.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class MultiProcessPrefs {

    public static void putBoolean(Context context, String key, String fileName, boolean value) {
        Uri uri = Uri.parse("content://com.renvavan.emoji.input.user.sdk.sharepref/put/boolean/" + fileName);
        final ContentValues values = new ContentValues();
        values.put(key, value);
        context.getContentResolver().update(uri, values, null, null);
    }

    public static boolean getBoolean(Context context, String key, String fileName, boolean defValue) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.renvavan.emoji.input.user.sdk.sharepref/get/boolean/" + fileName);
            cursor = context.getContentResolver().query(uri, null, key, null, String.valueOf(defValue));
            // The provider returns the value as "true" or "false" text in column 0. A null or
            // empty cursor gives defValue, and finally closes the cursor on every path.
            if (cursor != null && cursor.moveToFirst()) {
                return Boolean.valueOf(cursor.getString(0));
            }

            return defValue;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
