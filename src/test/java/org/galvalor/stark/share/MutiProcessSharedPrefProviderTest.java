package org.galvalor.stark.share;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MutiProcessSharedPrefProviderTest {

    @Test
    public void storesAndReturnsValuesThroughTheContentResolver() {
        Context context = RuntimeEnvironment.getApplication();

        assertEquals("none", CrossProcessPrefs.getString(context, "last", CrossProcessPrefs.SHAERD_DEFAULT, "none"));
        CrossProcessPrefs.putString(context, "last", CrossProcessPrefs.SHAERD_DEFAULT, "com.example.app");
        CrossProcessPrefs.putInteger(context, "index", CrossProcessPrefs.SHAERD_DEFAULT, 3);

        assertEquals("com.example.app", CrossProcessPrefs.getString(context, "last", CrossProcessPrefs.SHAERD_DEFAULT, "none"));
        assertEquals(3, CrossProcessPrefs.getInteger(context, "index", CrossProcessPrefs.SHAERD_DEFAULT, 0));
        // The values live in the named preferences file the provider writes.
        assertEquals("com.example.app", context.getSharedPreferences(CrossProcessPrefs.SHAERD_DEFAULT, Context.MODE_PRIVATE)
                .getString("last", null));
    }
}
