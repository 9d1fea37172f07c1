package com.renvavan.emoji.themenable.cross_process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A theme APK writes a setting through the provider and reads it back through the same provider,
 * as the manifest publishes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeEnableProviderTest {
    private static final String BASE = "content://com.renvavan.emoji.input.themenable.provider";

    @Test
    public void insertIsStoredAndAnswered() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        assertEquals("false", resolver.getType(Uri.parse(BASE + "/contain/theme_apk_flag")));

        ContentValues values = new ContentValues();
        values.put("value", true);
        resolver.insert(Uri.parse(BASE + "/put/theme_apk_flag"), values);

        assertEquals("true", resolver.getType(Uri.parse(BASE + "/contain/theme_apk_flag")));
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(
                RuntimeEnvironment.getApplication()).getBoolean("theme_apk_flag", false));
        assertEquals("1", resolver.getType(Uri.parse(BASE + "/get/theme.ver.min")));
        assertNull(resolver.query(Uri.parse(BASE + "/get/theme_apk_flag"), null, null, null, null));
    }
}
