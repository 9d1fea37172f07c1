package com.renvavan.emoji.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MutiProcessUserSDKProviderTest {
    private static final String BASE = "content://com.renvavan.emoji.input.user.sdk.sharepref/";

    @Test
    public void writesAndReadsPrefsThroughTheResolver() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(MutiProcessUserSDKProvider.class).create();
        ContentResolver resolver = context.getContentResolver();

        DefaultUserPrefs.setDefaultBoolean(context, "guide_shown", true);
        assertTrue(DefaultUserPrefs.getDefaultBoolean(context, "guide_shown", false));
        assertFalse(DefaultUserPrefs.getDefaultBoolean(context, "never_set", false));

        ContentValues values = new ContentValues();
        values.put("name", "lemon");
        assertNull(resolver.insert(Uri.parse(BASE + "put/string/user_file"), values));
        assertEquals(0, resolver.update(Uri.parse(BASE + "put/string/user_file"), values, null, null));
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "get/string/user_file"), null, "name", null, "none")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("lemon", cursor.getString(0));
        }
        assertEquals("lemon", context.getSharedPreferences("user_file", Context.MODE_PRIVATE).getString("name", null));

        // An unknown type is refused: no cursor, and -2 for a write.
        assertNull(resolver.query(Uri.parse(BASE + "get/float/user_file"), null, "name", null, "0"));
        assertEquals(-2, resolver.update(Uri.parse(BASE + "put/float/user_file"), values, null, null));
    }
}
