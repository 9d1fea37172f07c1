// Stand-in for the in-house homeplanet ChannelUtils (org.homeplanet.channel, also imported as
// org.homeplanet.core/.util and obfuscated as org.homeplanet.c.d_2): the distribution channel and
// its label from the app's manifest meta-data ("channel", "channel_label"), the first channel ever
// seen and the install referrer, both kept in prefs.
package org.homeplanet.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ChannelUtils {
    private static final String PREFS = "homeplanet_channel";
    private static final String KEY_FIRST_CHANNEL = "first_channel";
    private static final String KEY_REFERRER = "referrer";

    private ChannelUtils() {
    }

    private static String metaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getChannel(Context context) {
        return metaData(context, "channel");
    }

    public static String getLabel(Context context) {
        return metaData(context, "channel_label");
    }

    /** The channel of the first run, stored then and kept across updates. */
    public static synchronized String getFirstChannel(Context context) {
        SharedPreferences prefs = prefs(context);
        String first = prefs.getString(KEY_FIRST_CHANNEL, null);
        if (first == null) {
            first = getChannel(context);
            prefs.edit().putString(KEY_FIRST_CHANNEL, first).apply();
        }
        return first;
    }

    public static String getReferrer(Context context) {
        return prefs(context).getString(KEY_REFERRER, null);
    }

    public static void setReferrer(Context context, String referrer) {
        prefs(context).edit().putString(KEY_REFERRER, referrer).apply();
    }
}
