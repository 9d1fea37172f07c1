/*
 * Reads and writes upload records through the ContentResolver, addressing FantasyProvider by URIs
 * that Analytics.getProviderUri builds from FantasyManager's application context. readRecord and
 * toContentValues map between UploadRecord fields and the columns f_id, d_id, status, upd_time,
 * upl_time and has_up. toContentValues turns away records lacking either id. Lookups return null
 * or an empty list when nothing matches. Writes go through insert, bulkInsert, a batched update
 * and delete. Some methods swallow exceptions and others let them reach the caller, as noted on
 * each.
 */
package com.zalrelin.core.dao;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.zalrelin.core.FantasyManager;

import org.common.identity.util.Analytics;

public class UploadRecordDao {

    /**
     * Expects a cursor already placed on a row.
     */
    private UploadRecord readRecord(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        // Columns are found by name, so any projection holding these six columns works; the null
        // projection used below returns all columns.
        String fileId = cursor.getString(cursor.getColumnIndex("f_id"));
        String dataId = cursor.getString(cursor.getColumnIndex("d_id"));
        int status = cursor.getInt(cursor.getColumnIndex("status"));
        long updateTime = cursor.getLong(cursor.getColumnIndex("upd_time"));
        long uploadTime = cursor.getLong(cursor.getColumnIndex("upl_time"));
        int hasUp = cursor.getInt(cursor.getColumnIndex("has_up"));
        return new UploadRecord(fileId, dataId, status, updateTime, uploadTime, hasUp);
    }

    private ContentValues toContentValues(UploadRecord record) {
        ContentValues cv = new ContentValues();
        // Both ids are needed because they key the row and the update selection; an empty or null
        // id yields null, and callers skip that record.
        if (TextUtils.isEmpty(record.fileId) || TextUtils.isEmpty(record.dataId)) {
            return null;
        }
        cv.put("f_id", record.fileId);
        cv.put("d_id", record.dataId);
        // Fields still at -1 are left out, so a replace or update writes only the values the
        // caller set.
        if (record.status != -1) {
            cv.put("status", record.status);
        }

        if (record.updateTime != -1) {
            cv.put("upd_time", record.updateTime);
        }

        if (record.hasUploaded != -1) {
            cv.put("has_up", record.hasUploaded);
        }

        if (record.uploadTime != -1) {
            cv.put("upl_time", record.uploadTime);
        }

        return cv;
    }

    public UploadRecord findRecord(String fileId, String dataId) {
        Context context = FantasyManager.getAppContext();
        Uri queryUri = Uri.parse(Analytics.getProviderUri(context, "query"));
        Cursor cursor = null;
        UploadRecord record = null;
        // Placeholders bind the two ids, so their contents need no escaping.
        final String selection = "f_id = ? AND d_id = ?";
        try {
            cursor = context.getContentResolver().query(queryUri, null, selection, new String[]{fileId, dataId}, null);
            // Only the first matching row is read; a RuntimeException from the query is swallowed
            // and leaves record null.
            if (cursor != null && cursor.moveToFirst()) {
                record = readRecord(cursor);
            }
        } catch (RuntimeException ignore) {
        } finally {
            if (cursor != null) {
                // Closed in finally so the cursor is released even when reading throws.
                cursor.close();
            }
        }

        return record;
    }

    private String buildSelection(List<Pair<String, String>> results) {
        StringBuffer buffer = new StringBuffer();
        // Each pair becomes a parenthesised clause joined by or: for ("a","b") and ("c'd","e") the
        // result is (f_id='a' and d_id='b') or (f_id='c''d' and d_id='e').
        for (int i = 0; i < results.size(); i++) {
            buffer.append("(");
            buffer.append("f_id");
            buffer.append("=");
            buffer.append("'");
            // single quotes are doubled so the value stays inside the SQL literal
            buffer.append(String.valueOf(results.get(i).first).replace("'", "''"));
            buffer.append("'");
            buffer.append(" and ");
            buffer.append("d_id");
            buffer.append("=");
            buffer.append("'");
            buffer.append(String.valueOf(results.get(i).second).replace("'", "''"));
            buffer.append("'");
            buffer.append(")");

            if (i + 1 < results.size()) {
                buffer.append(" or ");
            }
        }

        return buffer.toString();
    }

    public List<UploadRecord> findRecords(List<Pair<String, String>> results) {
        // The ids are embedded in the selection text, so no selection arguments are passed; unlike
        // findRecord, query exceptions reach the caller.
        String selection = buildSelection(results);
        List<UploadRecord> records = new ArrayList<>();
        Context context = FantasyManager.getAppContext();
        Uri queryUri = Uri.parse(Analytics.getProviderUri(context, "query"));
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(queryUri, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Walks every row; an empty result leaves the list empty rather than null.
                do {
                    UploadRecord record = readRecord(cursor);
                    records.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    public List<UploadRecord> getAllRecords() {
        List<UploadRecord> records = new ArrayList<>();
        Context context = FantasyManager.getAppContext();
        Uri queryUri = Uri.parse(Analytics.getProviderUri(context, "query"));
        Cursor cursor = null;
        try {
            // A null selection returns every row; any Exception is swallowed, so a failed query
            // looks like an empty table.
            cursor = context.getContentResolver().query(queryUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UploadRecord record = readRecord(cursor);
                    records.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    public List<UploadRecord> getPendingRecords() {
        List<UploadRecord> records = new ArrayList<>();
        Context context = FantasyManager.getAppContext();
        Uri queryUri = Uri.parse(Analytics.getProviderUri(context, "query"));
        Cursor cursor = null;
        try {
            // A row stays pending until has_up is stored above zero.
            final String selection = "has_up <= 0 ";
            cursor = context.getContentResolver().query(queryUri, null, selection, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    UploadRecord record = readRecord(cursor);
                    records.add(record);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return records;
    }

    public void insertRecords(List<UploadRecord> records) {
        List<ContentValues> valuesList = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            ContentValues cv = toContentValues(records.get(i));
            // Records without both ids are dropped silently, and the count bulkInsert returns is
            // not used.
            if (cv == null) {
                continue;
            }
            valuesList.add(cv);
        }

        Context context = FantasyManager.getAppContext();
        Uri insertUri = Uri.parse(Analytics.getProviderUri(context, "insert"));
        ContentValues[] values = new ContentValues[valuesList.size()];
        // toArray fills the pre-sized array; the provider writes all rows in one transaction.
        context.getContentResolver().bulkInsert(insertUri, valuesList.toArray(values));
    }

    public void insertRecord(UploadRecord record) {
        ContentValues cv = toContentValues(record);
        if (cv == null) {
            return;
        }

        Context context = FantasyManager.getAppContext();
        Uri insertUri = Uri.parse(Analytics.getProviderUri(context, "insert"));
        context.getContentResolver().insert(insertUri, cv);
    }

    public boolean updateRecords(List<UploadRecord> records) {
        Context context = FantasyManager.getAppContext();
        // Update operations target the insert path; the provider's update does not match on the
        // URI, so they still reach table f_d.
        Uri providerUri = Uri.parse(Analytics.getProviderUri(context, "insert"));
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            UploadRecord record = records.get(i);
            ContentValues cv = toContentValues(record);
            if (cv == null) {
                continue;
            }
            // Each record updates the rows with its own ids; its values repeat those ids, so the
            // key columns are rewritten unchanged.
            operations.add(ContentProviderOperation.newUpdate(providerUri)
                    .withSelection("f_id = ? AND d_id = ?", new String[]{record.fileId, record.dataId})
                    .withValues(cv)
                    .build());
        }
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(Analytics.getAuthority(context), operations);
            boolean allSuccess = true;
            for (int i = 0; i < results.length; i++) {
                // A record whose ids matched no row reports count 0 and makes the result false,
                // though the other updates in the batch still commit.
                if (results[i].count == 0) {
                    allSuccess = false;
                }
            }

            return allSuccess;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean deleteAllRecords() {
        Context context = FantasyManager.getAppContext();
        Uri deleteUri = Uri.parse(Analytics.getProviderUri(context, "delete"));
        // A null selection deletes every row, so false also results when the table was already
        // empty.
        int affectedCount = context.getContentResolver().delete(deleteUri, null, null);
        return affectedCount > 0;
    }
}
