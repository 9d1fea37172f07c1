/*
 * Keeps per-key show records in the "ad_record" SharedPreferences file. A count key holds
 * "timestamp,count" text and a time key holds the last show as a long. recordShow writes both, and
 * getShowCount reports the count only while the stored timestamp falls on today.
 */
package com.renvavan.emoji.ad.record;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AdRecord {
    /**
     * Suffixes appended to a placement id to form the preference keys.
     */
    public static String timeKey = "_k_a_d_l_t";
    public static String countKey = "_k_a_d_c";

    public static long getLongValue(Context context, String key, long defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return prefs.getLong(key, defaultValue);
    }

    public static String getStringValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * A missing, malformed or earlier-day value yields 0, so the count starts over each day; for
     * example "T,3" with T from today returns 3, and with T from yesterday returns 0.
     */
    public static int getShowCount(Context context, String key) {
        String value = getStringValue(context, key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String[] array = value.split(",");
        if (array != null && array.length == 2) {
            if (DateUtils.isSameDay(Long.parseLong(array[0]), System.currentTimeMillis())) {
                try {
                    return Integer.parseInt(array[1]);
                } catch (NumberFormatException e) {
                }
            }
        }
        return 0;
    }

    /**
     * Continues the stored count only when its timestamp is from today, otherwise starts from 0,
     * then writes now with count + 1 and the time under timeKey in one apply. An unparsable
     * timestamp is read as 0 and so counts as another day.
     */
    public static void recordShow(Context context, String key, String timeKey) {
        int show = 0;
        long now = System.currentTimeMillis();
        SharedPreferences pref = context.getSharedPreferences("ad_record", Context.MODE_PRIVATE);
        String str = pref.getString(key, null);
        if (!TextUtils.isEmpty(str)) {
            String[] array = str.split(",");
            if (array != null && array.length == 2) {
                long oldNow = 0;
                try {
                    oldNow = Long.parseLong(array[0]);
                } catch (NumberFormatException e) {
                }
                if (DateUtils.isSameDay(now, oldNow)) {
                    show = Integer.parseInt(array[1]);
                }
            }
        }

        pref.edit().putString(key, now + "," + (show + 1))
                .putLong(timeKey, now)
                .apply();
    }


}
