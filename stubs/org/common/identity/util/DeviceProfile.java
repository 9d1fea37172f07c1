// Stand-in for the in-house identity SDK's DeviceProfile: the device's build and display facts as
// JSON.
package org.common.identity.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.TimeZone;

public final class DeviceProfile {
    private DeviceProfile() {
    }

    public static JSONObject get(Context context) {
        JSONObject json = new JSONObject();
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_level", Build.VERSION.SDK_INT);
            json.put("screen_width", metrics.widthPixels);
            json.put("screen_height", metrics.heightPixels);
            json.put("density", metrics.densityDpi);
            json.put("locale", Locale.getDefault().toString());
            json.put("time_zone", TimeZone.getDefault().getID());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
