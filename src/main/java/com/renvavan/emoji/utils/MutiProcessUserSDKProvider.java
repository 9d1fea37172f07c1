/*
 * Content provider that gives other processes access to SharedPreferences files in the provider's
 * process. The path carries the request: the action (put, get or clear), a type name looked up in
 * TYPE_CODES, and an optional file name that defaults to "shared_prefs_user". query returns a
 * one-column "value" cursor for get, update writes one key for put, and delete clears a file or
 * removes one key for clear. The default for reads arrives in the sortOrder argument. URI_MATCHER
 * is built, but query, update and delete parse the path segments themselves.
 */
package com.renvavan.emoji.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrelin.core.FantasyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 进程间用户SDK的数据提供
 */
public class MutiProcessUserSDKProvider extends ContentProvider {
    static final Uri PUT_URI = Uri.parse("content://com.renvavan.emoji.input.user.sdk.sharepref/put");
    static final Uri GET_URI = Uri.parse("content://com.renvavan.emoji.input.user.sdk.sharepref/get");


    // The indexes of the URIs we recognize.
    static final int PUT_CODE = 100;
    static final int GET_CODE = 101;
    static final UriMatcher URI_MATCHER;
    /**
     * Maps the type segment to the codes used in the switch statements: long 200, integer 201,
     * string 202, boolean 203. An unknown type makes query return null and update return -2.
     */
    static final HashMap<String, Integer> TYPE_CODES;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.renvavan.emoji.input.user.sdk.sharepref", "put", PUT_CODE);
        URI_MATCHER.addURI("com.renvavan.emoji.input.user.sdk.sharepref", "get", GET_CODE);

        // 支持的数据类型
        TYPE_CODES = new HashMap<>();
        TYPE_CODES.put("string", 202);
        TYPE_CODES.put("integer", 201);
        TYPE_CODES.put("long", 200);
        TYPE_CODES.put("boolean", 203);

    }

    @Override
    public boolean onCreate() {
        if (FantasyUtils.getConsentState(getContext()) != 0) {
            return false;
        }
        return false;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        List<String> segments = uri.getPathSegments();
        // For delete the file name is the second segment, whereas query and update read it from
        // the third.
        if (segments.size() < 2) {
            return -1;
        }

        String prefName = segments.get(1);

        String action = segments.get(0);
        // Only the "clear" action changes anything; any other action returns 0 unchanged. A null
        // selection clears every key, otherwise only that key is removed; commit writes
        // synchronously.
        if ("clear".equals(action)) {
            SharedPreferences preferences = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (selection == null) {
                editor.clear();
            } else {
                editor.remove(selection);
            }
            editor.commit();
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }

        String action = segments.get(0);
        // 1.判断数据类型是否错误
        if (TYPE_CODES.get(segments.get(1)) == null) {
            return null;
        }

        // The selection is the key to read; without it there is nothing to look up.
        if (selection == null) {
            return null;
        }


        // 2.取设置文件名, 注意：这里为空则取默认的值，使用方需要保证设置值的一致性
        String prefName = null;
        if (segments.size() >= 3) {
            prefName = segments.get(2);
        }
        if (TextUtils.isEmpty(prefName)) {
            prefName = "shared_prefs_user";
        }

        SharedPreferences pref = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (pref == null) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});

        int code = TYPE_CODES.get(segments.get(1));
        // Any action other than get returns an empty cursor.
        if ("get".equals(action)) {
            switch (code) {
                case 200:
                    // sortOrder holds the default as text and must parse as a long, otherwise
                    // Long.valueOf throws.
                    long longValue = pref.getLong(selection, Long.valueOf(sortOrder));
                    cursor.addRow(new Object[]{longValue});
                    break;
                case 201:
                    int intValue = pref.getInt(selection, Integer.valueOf(sortOrder));
                    cursor.addRow(new Object[]{intValue});
                    break;
                case 202:
                    String value = pref.getString(selection, sortOrder);
                    cursor.addRow(new Object[]{value});
                    break;
                case 203:
                    boolean booleanValue = pref.getBoolean(selection, Boolean.valueOf(sortOrder));
                    // Returned as a string, which MultiProcessPrefs.getBoolean parses back with
                    // Boolean.valueOf; any default text other than "true" reads as false.
                    cursor.addRow(new Object[]{String.valueOf(booleanValue)});
                    break;
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return -1;
        }

        String action = segments.get(0);
        // 1.判断数据类型是否错误
        if (TYPE_CODES.get(segments.get(1)) == null) {
            return -2;
        }


        String key = null;
        // Only the last key the set yields is used; any other keys passed in are ignored.
        for (String k : values.keySet()) {
            key = k;
        }

        // 不能没有key
        if (key == null) {
            return -3;
        }


        // 2.取设置文件名, 注意：这里为空则取默认的值，使用方需要保证设置值的一致性
        String prefName = null;
        if (segments.size() >= 3) {
            prefName = segments.get(2);
        }
        if (TextUtils.isEmpty(prefName)) {
            prefName = "shared_prefs_user";
        }

        SharedPreferences pref = getContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if (pref == null) {
            return -4;
        }

        SharedPreferences.Editor editor = pref.edit();

        int code = TYPE_CODES.get(segments.get(1));
        // Any action other than put returns 0 without writing.
        if ("put".equals(action)) {
            switch (code) {
                case 200:
                    // The value must convert to the named type; otherwise getAsLong and the other
                    // getters return null, and unboxing that null throws.
                    editor.putLong(key, values.getAsLong(key));
                    editor.commit();
                    break;
                case 201:
                    editor.putInt(key, values.getAsInteger(key));
                    editor.commit();
                    break;
                case 202:
                    editor.putString(key, values.getAsString(key));
                    editor.commit();
                    break;
                case 203:
                    editor.putBoolean(key, values.getAsBoolean(key));
                    editor.commit();
                    break;
            }
        }

        return 0;
    }


}
