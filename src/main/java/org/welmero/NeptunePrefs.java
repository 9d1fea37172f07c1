package org.welmero;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Neptune's own preferences: the install version, referrer bookkeeping and the values the config
 * server sends.
 */
public class NeptunePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("neptune_prefs", Context.MODE_PRIVATE);
    }

    /** A value of another type than asked for (a number the server sent as text ...) is converted. */
    static Object get(Context context, String key) {
        return prefs(context).getAll().get(key);
    }

    public static String getString(Context context, String key, String defaultValue) {
        Object value = get(context, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        Object value = get(context, key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? defaultValue : Long.parseLong(String.valueOf(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static void putAll(Context context, Bundle bundle) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value != null) {
                editor.putString(key, String.valueOf(value));
            }
        }
        editor.apply();
    }
}
