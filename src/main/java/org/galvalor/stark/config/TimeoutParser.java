/*
 * Reads a comma-separated list of network:minutes entries and writes each timeout in milliseconds
 * into the caller's map under the NativeAdPlatform key. Existing map entries are overwritten and
 * later entries win, so "an:5,an:10" leaves 600000 for FACEBOOK_NATIVE. Unparsable numbers fall
 * back to the default timeout, and unknown keys are ignored.
 */
package org.galvalor.stark.config;

import android.text.TextUtils;

import java.util.HashMap;

import org.galvalor.stark.nativeads.NativeAdPlatform;

public class TimeoutParser {

    /**
     * A null map or an empty string leaves the map untouched.
     */
    public static void parse(HashMap<String, Long> timeouts, String timeout, long defaultTimeout) {
        if (TextUtils.isEmpty(timeout)) return;
        if (timeouts == null) return;
        parseEntries(timeouts, timeout, defaultTimeout);
    }

    // Entries look like "network:minutes", separated by commas.
    private static void parseEntries(HashMap<String, Long> timeouts, String value, long defaultTimeout) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        long timeoutValue;
        if (timeouts == null) return;
        String key;
        String[] entries = value.split(",");
        if (entries != null && entries.length > 0) {
            for (String item : entries) {
                if (TextUtils.isEmpty(item)) {
                    continue;
                }
                String[] keyAndValue = item.split(":");
                if (keyAndValue == null || keyAndValue.length != 2) {
                    continue;
                }

                if (TextUtils.isEmpty(keyAndValue[0]) || TextUtils.isEmpty(keyAndValue[1])) {
                    continue;
                }
                // Emptiness is checked before trimming, so " AB : 3 " maps to key "ab" and value
                // "3".
                key = keyAndValue[0].toLowerCase().trim();
                String value1 = keyAndValue[1].trim();
                try {
                    timeoutValue = Long.valueOf(value1);
                } catch (Exception e) {
                    // The fallback is also in minutes. With a defaultTimeout of 0 or less, "an:x"
                    // becomes 60 and then 3600000 ms; with a defaultTimeout of 5, it becomes
                    // 300000 ms.
                    timeoutValue = defaultTimeout <= 0L ? 60L : defaultTimeout;
                }

                // Converts minutes to milliseconds, so 2 becomes 120000; negative numbers stay
                // negative, and a huge value wraps around silently.
                timeoutValue *= 60000L;
                if ("an".equals(key)) {
                    timeouts.put(NativeAdPlatform.FACEBOOK_NATIVE.key, timeoutValue);
                } else if ("ab".equals(key) || "abc".equals(key) || "aba".equals(key)) {
                    timeouts.put(NativeAdPlatform.ADMOB_NATIVE.key, timeoutValue);
                } else if ("un".equals(key) || "unc".equals(key) || "unr".equals(key)) {
                    timeouts.put(NativeAdPlatform.UNION_OFFER.key, timeoutValue);
                } else if ("ta".equals(key)) {
                    timeouts.put(NativeAdPlatform.MY_TARGET_NATIVE.key, timeoutValue);
                } else if ("al".equals(key)) {
                    timeouts.put(NativeAdPlatform.APP_LOVIN_NATIVE.key, timeoutValue);
                } else if ("ath".equals(key)) {
                    timeouts.put(NativeAdPlatform.ATHENE_OFFER.key, timeoutValue);
                } else if ("pu".equals(key)) {
                    timeouts.put(NativeAdPlatform.PUB_NATIVE.key, timeoutValue);
                } else if ("mp".equals(key)) {
                    timeouts.put(NativeAdPlatform.MOPUB_NATIVE.key, timeoutValue);
                } else if ("bat".equals(key)) {
                    timeouts.put(NativeAdPlatform.BAT_NATIVE.key, timeoutValue);
                } else if ("abn".equals(key)) {
                    timeouts.put(NativeAdPlatform.ADMOB_BANNER.key, timeoutValue);
                } else if ("amtn".equals(key)) {
                    timeouts.put(NativeAdPlatform.APP_MONET_BANNER.key, timeoutValue);
                }else if ("mob".equals(key)) {
                    timeouts.put(NativeAdPlatform.MOBPOWER_NATIVE.key, timeoutValue);
                } else if ("abnm".equals(key)) {
                    timeouts.put(NativeAdPlatform.ADMOB_BANNER_MB.key, timeoutValue);
                } else if ("inm".equals(key)) {
                    timeouts.put(NativeAdPlatform.INMOBI_NATIVE.key, timeoutValue);
                } else if ("inb".equals(key)) {
                    timeouts.put(NativeAdPlatform.INMOBI_NATIVE.key, timeoutValue);
                }
            }
        }
    }
}
