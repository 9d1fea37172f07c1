/*
 * Derives the integer keys used for frequency capping, plus two yes/no guards. adKey hashes an
 * ad's title together with one image URL or its summary, so the same creative maps to the same
 * key. placementKey hashes a platform-specific id followed by the platform's key. The guards
 * report whether an ad config exists and is enabled, and whether any active network is reported.
 */
package org.galvalor.stark.adutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Map;

import org.galvalor.stark.config.AdConfig;
import org.galvalor.stark.config.AdManager;
import org.galvalor.stark.nativeads.AdLoadParams;
import org.galvalor.stark.nativeads.BaseNativeAd2;

public class AdKeys {
    private static final java.util.concurrent.atomic.AtomicLong sequence = new java.util.concurrent.atomic.AtomicLong(1);

    /**
     * 获取广告唯一的key（content+image）
     */
    public static int adKey(BaseNativeAd2 baseNativeAd) {
        // Only one fallback is appended: cover URL, else icon URL, else summary. A null title or
        // summary is concatenated as the text "null".
        String sb = baseNativeAd.getTitle();

        if (baseNativeAd.getCoverImage() != null && !TextUtils.isEmpty(baseNativeAd.getCoverImage().getUrl())) {
            sb += baseNativeAd.getCoverImage().getUrl();
        } else if (baseNativeAd.getIconImage() != null && !TextUtils.isEmpty(baseNativeAd.getIconImage().getUrl())) {
            sb += baseNativeAd.getIconImage().getUrl();
        } else {
            sb += baseNativeAd.getSummary();
        }

        return sb.hashCode();
    }

    public static int placementKey(AdLoadParams loadParams) {
        String placementId = "";
        Map<String, Object> localExtra = loadParams.getParams();

        try {
            // Any exception in the switch, such as a value that is not a String, leaves the id as
            // "". String.valueOf turns a missing union_entry_id into the text "null", not null.
            switch (loadParams.getPlatform()) {
                case FACEBOOK_NATIVE:
                case ADMOB_NATIVE:
                case MY_TARGET_NATIVE:
                    placementId = (String) localExtra.get("placement_id");
                    break;
                case UNION_OFFER:
                case UNION_RECOMMEND_NATIVE:
                case FAMILY_APP_UNION:
                case FAMILY_APP_RECOMMEND:
                    placementId = String.valueOf(localExtra.get("union_entry_id"));
                    break;
                default:
                    placementId = (String) localExtra.get("placement_id");
                    break;
            }
        } catch (Exception igored) {
        }

        // A null placementId is treated as an empty id here, outside the try block.
        return new StringBuilder(placementId == null ? "" : placementId)
                .append(loadParams.getPlatform().key)
                .toString().hashCode();
    }

    public static boolean isConfigEnabled() {
        AdConfig config = AdManager.getConfig();
        // A missing config counts as disabled.
        return config != null && config.isEnabled();
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only checks that some active network exists. Any Throwable, such as a missing
            // service or permission, yields false.
            return networkInfo != null;
        } catch (Throwable e) {}

        return false;
    }
}
