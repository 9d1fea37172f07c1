package com.zalrelin.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.common.identity.util.Analytics;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FantasyProviderTest {

    @Test
    public void insertsARecordAndAnswersItThroughAContentResolver() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("f_id", "FM_301");
        values.put("d_id", "MD_57");
        values.put("status", 1);
        values.put("upd_time", 1700000000000L);
        resolver.insert(Uri.parse(Analytics.getProviderUri(app, "insert")), values);
        // The same (f_id, d_id) replaces the row.
        values.put("status", 0);
        resolver.insert(Uri.parse(Analytics.getProviderUri(app, "insert")), values);

        Cursor cursor = resolver.query(Uri.parse(Analytics.getProviderUri(app, "query")), null,
                "f_id = ?", new String[]{"FM_301"}, null);
        assertEquals(1, cursor.getCount());
        assertTrue(cursor.moveToFirst());
        assertEquals("MD_57", cursor.getString(cursor.getColumnIndex("d_id")));
        assertEquals(0, cursor.getInt(cursor.getColumnIndex("status")));
        assertEquals(1700000000000L, cursor.getLong(cursor.getColumnIndex("upd_time")));
        assertEquals(-1, cursor.getInt(cursor.getColumnIndex("has_up")));
        cursor.close();
    }
}
