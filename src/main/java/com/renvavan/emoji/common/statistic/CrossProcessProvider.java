/*
 * Gives other processes a way to send statistic events to StatsLogger through insert() on three
 * paths under one authority. The func and func_no_add paths record an integer key with a count
 * that is forced to be positive. The func_str path records an integer key with a non-empty string
 * value. delete, update and getType return 0 or null without doing anything, and insert() always
 * returns null because errors are swallowed.
 */
package com.renvavan.emoji.common.statistic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrelin.core.FantasyUtils;
import com.renvavan.emoji.input.stats.StatsLogger;

public class CrossProcessProvider extends ContentProvider {

    /**
     * Unmatched URIs give -1, which no switch case handles, so insert() records nothing for them.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(-1);

    static {
        uriMatcher.addURI("com.renvavan.emoji.input.provider.crossprocess", "func", 1);
        uriMatcher.addURI("com.renvavan.emoji.input.provider.crossprocess", "func_str", 3);
        uriMatcher.addURI("com.renvavan.emoji.input.provider.crossprocess", "func_no_add", 2);
    }

    public CrossProcessProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            // The outer try swallows every exception, including a NullPointerException from null
            // ContentValues, so a caller in another process never sees a failure.
            switch (uriMatcher.match(uri)) {
                case 1:
                    Integer key = values.getAsInteger("k");
                    Integer addValue = values.getAsInteger("v");
                    // A missing, zero or negative count becomes 1: v = -3 records 1, and v = 5
                    // records 5.
                    addValue = addValue == null || addValue <= 0 ? 1 : addValue;
                    if (key != null) {
                        StatsLogger.recordPair(key, addValue);
                    }
                    break;
                // The shown code handles this path exactly like path 1: same keys, same count
                // rule, same StatsLogger call.
                case 2:
                    key = values.getAsInteger("k");
                    addValue = values.getAsInteger("v");
                    addValue = addValue == null || addValue <= 0 ? 1 : addValue;
                    if (key != null) {
                        StatsLogger.recordPair(key, addValue);
                    }
                    break;
                case 3:
                    key = values.getAsInteger("k");
                    String value = null;
                    // The inner try means a failure reading "v" leaves value null, so the event is
                    // skipped without affecting the key read above.
                    try {
                        value = values.getAsString("v");
                    } catch (Exception ignore) {
                    }
                    // Both a non-empty string and a key are needed; if either is missing, nothing
                    // is recorded.
                    if (!TextUtils.isEmpty(value) && key != null) {
                        StatsLogger.recordNamed(key, value);
                    }
                    break;
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        if (FantasyUtils.getConsentState(getContext()) != 0) {
            return false;
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        if (uri == null) {
            return null;
        }


        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
