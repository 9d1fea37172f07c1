/*
 * Two static hooks, one for a context with a settings fragment and one for shared preferences with
 * int values; both bodies are empty.
 */
package com.renvavan.emoji.input.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public static void applyFragmentSettings(Context context,
            BasePreferenceFragment fragment) {
    }

    public static void applyPreferenceValues(SharedPreferences sp, int[] values) {
    }


}
