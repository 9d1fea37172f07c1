// Stand-in for the in-house identity SDK's AndroidIds: the device's ANDROID_ID setting.
package org.common.identity.util;

import android.content.Context;
import android.provider.Settings;

public final class AndroidIds {
    private AndroidIds() {
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
