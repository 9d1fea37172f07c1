/*
 * Checks AdEventTracker.isEnabled and a non-null context before passing tracking calls on. Unit
 * request starts go to UnitRequestEvent and fill starts go to AdFillEvent. Free-form events are
 * packed into a Bundle and tracked directly under event id 67288181.
 */
package org.galvalor.stark.tracking;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.galvalor.stark.config.AdManager;
import org.galvalor.stark.nativeads.NativeAdSet;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.UnitRequestEvent;

public class AnalyticsLogger {
    public static void logUnitRequest(Context ctx, NativeAdSet ads) {
        if (!AdEventTracker.isEnabled()) {
            return;
        }
        if (ads == null || ctx == null) {
            return;
        }
        UnitRequestEvent.markRequestStart(ads);
    }

    /**
     * from becomes logFill's second argument, which together with the placement id forms the
     * timing suffix; an empty value makes logFill do nothing.
     */
    public static void logFillEvent(Context ctx, RequestParams params, String from) {
        if (!AdEventTracker.isEnabled()) {
            return;
        }
        if (params == null || ctx == null) {
            return;
        }
        AdFillEvent.logFill(params, from);
    }

    /**
     * Values map to fixed keys by position, from index 0 (action_s) to index 6 (flag_s), and any
     * value past the seventh is dropped. For example, logEvent("s1", "click", "tap", null) puts
     * session_id_s=s1, name_s=click, action_s=tap and type_s="".
     */
    public static void logEvent(String id, String name, String... values) {
        if (!AdEventTracker.isEnabled()) {
            return;
        }
        // The context comes from AdManager rather than from a parameter, so nothing is sent while
        // that returns null.
        Context ctx = AdManager.getContext();
        if (ctx == null) {
            return;
        }

        try {
            Bundle bundle = new Bundle();

            bundle.putString("session_id_s", id);
            bundle.putString("name_s", name);

            for (int i = 0; i < values.length; i++) {
                // An index with no field keeps the empty key, and the check below skips it.
                String key = "";
                switch (i) {
                    case 0:
                        key = "action_s";
                        break;
                    case 1:
                        key = "type_s";
                        break;
                    case 2:
                        key = "text_s";
                        break;
                    case 3:
                        key = "from_source_s";
                        break;
                    case 4:
                        key = "to_destination_s";
                        break;
                    case 5:
                        key = "result_code_s";
                        break;
                    case 6:
                        key = "flag_s";
                        break;
                    default:
                        break;
                }

                if (!TextUtils.isEmpty(key)) {
                    String value = values[i];
                    // Null or empty values are stored as an empty string, so the key is still
                    // present.
                    if (TextUtils.isEmpty(value)) {
                        value = "";
                    }
                    bundle.putString(key, value);
                }
            }

            AdEventTracker.track(ctx, 67288181, bundle);
        } catch (Exception e) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "exception");
            bundle.putString("session_id_s", id);
            bundle.putString("text_s", e.getMessage());
            AdEventTracker.track(ctx, 67288181, bundle);

        }
    }
}
