// Stand-in for the in-house settings SDK's PlayStoreUtils: whether the Play Store app
// (com.android.vending) is installed and enabled, from the PackageManager.
package org.d.identity.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PlayStoreUtils {
    private static final String PLAY_STORE = "com.android.vending";

    private PlayStoreUtils() {
    }

    public static boolean isPlayStoreInstalled(Context context) {
        return info(context) != null;
    }

    public static boolean isPlayStoreEnabled(Context context) {
        ApplicationInfo info = info(context);
        return info != null && info.enabled;
    }

    private static ApplicationInfo info(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(PLAY_STORE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
