/*
 * Serves the SQLite table "f_d" and a string-preference store to other components through the
 * ContentResolver, plus an in-memory key-value map reachable through call. onCreate registers the
 * URI patterns under the authority from Analytics and then opens the database. If opening fails,
 * the field stays null, and each table operation returns null, zero or an empty result instead of
 * touching it. Writes to the table hold dbLock. applyBatch runs the batched operations, which come
 * back into insert, update and delete, inside one transaction. Preference reads and writes go
 * through Analytics.AnalyticsParams rather than the database.
 */
package com.zalrelin.core.dao;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Map;

import org.common.identity.util.Analytics;

public class FantasyProvider extends ContentProvider {

    /**
     * Static, so every instance of this class in the process shares the patterns added in
     * onCreate.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int MATCH_QUERY = 1001;
    private static final int MATCH_QUERY_UPLOAD = 1002;
    private static final int MATCH_INSERT = 1003;

    private static final int MATCH_PREF_STRING = 2001;
    private static final int MATCH_PREF_STRING_INSERT = 2002;

    /**
     * Empty array used only as a monitor; delete, update, bulkInsert and the table branch of
     * insert hold it while writing.
     */
    private static final byte[] dbLock = new byte[0];

    private SQLiteDatabase database;

    private static String[] valueColumns = {"value"};

    /**
     * Lives only in process memory, so values set through call are gone when the process ends;
     * every access holds safeValuesLock.
     */
    private static Map<String, String> safeValues = new ArrayMap<>();
    private static final byte[] safeValuesLock = new byte[0];

    @Override
    public boolean onCreate() {
        Context context = getContext();
        final String AUTHORITY = Analytics.getAuthority(context);
        uriMatcher.addURI(AUTHORITY, "query", MATCH_QUERY);
        uriMatcher.addURI(AUTHORITY, "query_upload", MATCH_QUERY_UPLOAD);
        uriMatcher.addURI(AUTHORITY, "insert", MATCH_INSERT);
        uriMatcher.addURI(AUTHORITY, "pref_string/*/*", MATCH_PREF_STRING);
        uriMatcher.addURI(AUTHORITY, "pref_string_insert", MATCH_PREF_STRING_INSERT);

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // If the database cannot be opened, the exception is printed and onCreate still
            // returns true, leaving database null for the checks in each operation.
            database = helper.getWritableDatabase();
        } catch (SQLiteCantOpenDatabaseException e) {
            e.printStackTrace();
        }

        Analytics.context = true;

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case MATCH_QUERY:
                if (database == null) {
                    return null;
                }
                // The arguments pass straight to SQLiteDatabase.query on table f_d with no
                // grouping or having clause; reads take no lock.
                return database.query("f_d", projection, selection, selectionArgs, null, null, sortOrder);
            case MATCH_PREF_STRING:
                if (!isPrefStringUri(uri)) {
                    break;
                }
                String key = uri.getPathSegments().get(1);
                String def = uri.getPathSegments().get(2);
                Context context = getContext();
                Object result = Analytics.AnalyticsParams.getString(context, key, def);
                // The caller gets a one-row cursor whose only column is "value".
                return createSingleValueCursor(result);
        }

        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case MATCH_INSERT:
                if (database == null) {
                    return null;
                }
                // Reads the field once into a local so the null check and the write use the same
                // object.
                SQLiteDatabase database = this.database;
                long result;
                synchronized (dbLock) {
                    // replace rather than insert, so a row that clashes with a unique constraint
                    // of the table is overwritten instead of rejected.
                    result = database.replace("f_d", null, values);
                }
                return Uri.parse("content://insert/" + result);
            case MATCH_PREF_STRING_INSERT:
                // The key and value come from the "key" and "value" entries and are handed to
                // Analytics; null is returned afterwards.
                String key = values.getAsString("key");
                String value = values.getAsString("value");
                Context context = getContext();
                Analytics.AnalyticsParams.putString(context, key, value);
                break;
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delete does not match the URI, so any URI of this provider reaches table f_d; a null
        // selection removes every row.
        if (database == null) {
            return 0;
        }
        SQLiteDatabase database = this.database;
        synchronized (dbLock) {
            return database.delete("f_d", selection, selectionArgs);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // update also ignores the URI, which lets batched update operations built on the insert
        // path land here.
        if (database == null) {
            return 0;
        }
        SQLiteDatabase database = this.database;
        synchronized (dbLock) {
            return database.update("f_d", values, selection, selectionArgs);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (database == null) {
            return 0;
        }
        SQLiteDatabase database = this.database;
        int result = 0;
        synchronized (dbLock) {
            database.beginTransaction();
            for (ContentValues value : values) {
                // Counts only rows whose replace did not return -1, so the result can be lower
                // than values.length.
                if (database.replace("f_d", null, value) != -1) {
                    result++;
                }
            }

            database.setTransactionSuccessful();
            database.endTransaction();
        }
        return result;
    }

    private <T> MatrixCursor createSingleValueCursor(T value) {
        MatrixCursor cursor = new MatrixCursor(valueColumns, 1);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(value);
        return cursor;
    }

    private boolean isPrefStringUri(Uri uri) {
        // Checks the segment count before get(1) and get(2) are read.
        return uri != null && uri.getPathSegments().size() == 3;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = database;
        if (db == null) {
            return new ContentProviderResult[0];
        }

        db.beginTransaction();
        try {
            // The base implementation applies each operation by calling this provider's insert,
            // update or delete, so they all run inside the transaction begun above.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs even when an operation throws; the transaction was then not marked successful
            // and its writes are rolled back.
            db.endTransaction();
        }
    }

    private final static String METHOD_NOTIFY_CHANGED = "method_notify_changed";
    private final static String SAFE_VALUE_SET = "set_safe_value";
    private final static String SAFE_VALUE_GET = "get_safe_value";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (METHOD_NOTIFY_CHANGED.equals(method)) {
            // Observers registered for this bare URI are told of a change; no data is read or
            // written.
            Uri insertUri = Uri.parse("fantasy_call");
            getContext().getContentResolver().notifyChange(insertUri, null);
        } else if (SAFE_VALUE_SET.equals(method)) {
            // A value is stored only when arg names a key in extras that holds a non-null string;
            // otherwise nothing changes.
            if (extras != null && !TextUtils.isEmpty(arg) && extras.containsKey(arg)) {
                String data = extras.getString(arg);
                if (data != null) {
                    synchronized (safeValuesLock) {
                        safeValues.put(arg, data);
                    }
                }
            }

            return null;
        } else if (SAFE_VALUE_GET.equals(method)) {
            // The returned bundle is never null: it maps arg to the stored string, or is empty
            // when nothing is stored under arg.
            Bundle bundle = new Bundle();
            synchronized (safeValuesLock) {
                String data = safeValues.get(arg);
                if (data != null) {
                    bundle.putString(arg, data);
                }
            }

            return bundle;
        }

        // Other method names fall through to the base implementation.
        return super.call(method, arg, extras);
    }
}
