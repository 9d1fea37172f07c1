// Stand-in for the in-house identity SDK's Analytics store (org.common.identity.util, also imported
// as org.privacy.identity.report): the consent provider's authority and URIs, and named values kept
// in plain prefs.
package org.common.identity.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public final class Analytics {
    private static final String PREFS = "identity_analytics";

    /** Set once the consent provider has started in this process. */
    public static boolean context;

    private Analytics() {
    }

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fantasy.provider";
    }

    public static String getProviderUri(Context context, String path) {
        return "content://" + getAuthority(context) + "/" + path;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return AnalyticsParams.getString(context, key, defaultValue);
    }

    /** Records the value last chosen for an event key. */
    public static void recordEvent(Context context, String key, String value) {
        AnalyticsParams.putString(context, key, value);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static final class AnalyticsParams {
        private AnalyticsParams() {
        }

        public static String getString(Context context, String key, String defaultValue) {
            try {
                return prefs(context).getString(key, defaultValue);
            } catch (ClassCastException e) {
                return defaultValue;
            }
        }

        public static void putString(Context context, String key, String value) {
            prefs(context).edit().putString(key, value).apply();
        }

        public static void set(Context context, Map<String, String> params) {
            SharedPreferences.Editor editor = prefs(context).edit();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                editor.putString(entry.getKey(), entry.getValue());
            }
            editor.apply();
        }
    }
}
