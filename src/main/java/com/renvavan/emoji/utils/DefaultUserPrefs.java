/*
 * Boolean preferences kept in the "default_user_shared_prefs" file. Reads and writes go through
 * MultiProcessPrefs, and so through the content provider, rather than through direct
 * SharedPreferences access.
 */
package com.renvavan.emoji.utils;

import android.content.Context;

public class DefaultUserPrefs {

    private static final String SHARED_PREFS_NAME = "default_user_shared_prefs";

    public static void setDefaultBoolean(Context context, String key, boolean value) {
        MultiProcessPrefs.putBoolean(context, key, SHARED_PREFS_NAME, value);
    }

    public static boolean getDefaultBoolean(Context context, String key, boolean defValue) {
        return MultiProcessPrefs.getBoolean(context, key, SHARED_PREFS_NAME, defValue);
    }
}
