/*
 * Content provider that exposes this process's SharedPreferences to other processes through
 * path-encoded URIs. update handles put/<type>/<name> by writing the single ContentValues entry.
 * query handles get/<type>/<name> by returning the value in a one-column cursor, and delete
 * handles clear/<name>. Both query and update depend on the static typeCodes table. onCreate fills
 * that table only when FantasyUtils.getConsentState reports 0; otherwise every type lookup fails.
 */
package org.galvalor.stark.share;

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
import java.util.Iterator;
import java.util.List;

public class MutiProcessSharedPrefProvider extends ContentProvider {
    final static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    final static HashMap<String, Integer> typeCodes = new HashMap<>();

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();

        // The URI must be at least clear/<name>; with fewer segments this returns -1.
        if (segments.size() < 2) {
            return -1;
        }

        // Here the second segment is the preferences file name, whereas in query and update it is
        // the value type.
        String type = segments.get(1);

        if ("clear".equals(segments.get(0))) {
            SharedPreferences.Editor editor = getContext().getSharedPreferences(type, Context.MODE_PRIVATE).edit();
            // A null selection wipes the whole file; otherwise only the key named by selection is
            // removed. The method returns 0 whether or not the action was clear.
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
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public static String getAuthority(Context context) {
        // The package-name suffix gives each host app its own authority, and CrossProcessPrefs
        // builds its URIs from this same method so both sides agree.
        return "org.galvalor.stark.native.sharePref.Provider_" + context.getPackageName();
    }

    @Override
    public boolean onCreate() {
        int flag = FantasyUtils.getConsentState(getContext());
        // A non-zero consent state skips registration and leaves typeCodes empty, so query then
        // returns null and update returns -2.
        if (flag != 0) {
            return false;
        }
        uriMatcher.addURI(getAuthority(getContext()), "put", 100);
        uriMatcher.addURI(getAuthority(getContext()), "get", 101);
        typeCodes.put("string", 202);
        typeCodes.put("integer", 201);
        typeCodes.put("long", 200);
        typeCodes.put("boolean", 203);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String key, String[] selectionArgs, String defaultValue) {

        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }

        String action = segments.get(0);
        String type = segments.get(1);

        // The key arrives in the selection argument. An unknown type or a null key returns null,
        // which CrossProcessPrefs turns into the caller's default.
        if (typeCodes.get(type) == null || key == null) {
            return null;
        }
        String sharedName = null;
        if (segments.size() >= 3) {
            sharedName = segments.get(2);
        }

        // A missing or empty third segment falls back to SHAERD_DEFAULT, e.g. get/string with no
        // name reads stark_shared_prefs.
        if (TextUtils.isEmpty(sharedName)) {
            sharedName = CrossProcessPrefs.SHAERD_DEFAULT;
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }

        // The single column is named "value", and CrossProcessPrefs reads it as column 0.
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});

        int typeCode = typeCodes.get(type);
        // Any action other than get returns this empty cursor, so the client's moveToFirst fails
        // and it uses its default.
        if ("get".equals(action)) {
            switch (typeCode) {
                case 200:
                    // The default arrives through the sortOrder parameter as text and is parsed
                    // per type, so for long and integer it must be a decimal number.
                    cursor.addRow(new Object[]{sharedPreferences.getLong(key, Long.valueOf(defaultValue))});
                    break;
                case 201:
                    cursor.addRow(new Object[]{sharedPreferences.getInt(key, Integer.valueOf(defaultValue))});
                    break;
                case 202:
                    cursor.addRow(new Object[]{sharedPreferences.getString(key, defaultValue)});
                    break;
                case 203:
                    // Booleans come back as the text "true" or "false", not as a numeric column.
                    cursor.addRow(new Object[]{String.valueOf(sharedPreferences.getBoolean(key, Boolean.valueOf(defaultValue)))});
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
        String type = segments.get(1);

        if (typeCodes.get(type) == null) {
            return -2;
        }

        String key = null;
        // Keeps the last key the iteration yields; CrossProcessPrefs sends exactly one entry, so
        // that is its key.
        Iterator<String> itr = values.keySet().iterator();
        while (itr.hasNext()) {
            key = itr.next();
        }

        // Result codes are -1 for too few segments, -2 for an unknown type, -3 for empty values
        // and -4 for no preferences. Every other path returns 0, including an action other than
        // put.
        if (key == null) {
            return -3;
        }

        String sharedName = null;
        if (segments.size() >= 3) {
            sharedName = segments.get(2);
        }

        if (TextUtils.isEmpty(sharedName)) {
            sharedName = CrossProcessPrefs.SHAERD_DEFAULT;
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(sharedName, Context.MODE_PRIVATE);

        if (sharedPreferences == null) {
            return -4;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        int typeCode = typeCodes.get(type);
        if ("put".equals(action)) {
            switch (typeCode) {
                case 200:
                    // commit persists before update returns, so a later get from any process sees
                    // the value.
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
