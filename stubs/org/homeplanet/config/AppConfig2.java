// Stand-in for the in-house homeplanet AppConfig2: booleans in a named SharedPreferences file.
package org.homeplanet.config;

import android.content.Context;

public final class AppConfig2 {
    private AppConfig2() {
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
