// Stand-in for the in-house identity SDK's AppVersions (org.support.identity.utils, also imported as
// org.common.identity.util and org.device.identity.util): package facts from the PackageManager.
package org.support.identity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppVersions {
    private AppVersions() {
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** This app's version name, "" if unknown. */
    public static String getVersion(Context context) {
        PackageInfo info = info(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    /** The installed version code, -1 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    /** When the package was first installed (ms), 0 when it is not installed. */
    public static long getFirstInstallTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0L : info.firstInstallTime;
    }
}
