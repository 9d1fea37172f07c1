// Stand-in for the in-house toolkit's PackageInfoUtils (org.toolkit.identity.util, also imported as
// org.common/org.core/org.device ...utils.PackageInfoUtils and obfuscated as org.d.a.f.ae): package
// facts from the PackageManager.
package org.toolkit.identity.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageInfoUtils {
    private PackageInfoUtils() {
    }

    private static PackageInfo info(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return info(context, packageName) != null;
    }

    /** The installed version code, -1 when the package is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    /** First install time (ms), 0 when the package is not installed. */
    public static long getInstallTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0L : info.firstInstallTime;
    }

    /** Last update time (ms), 0 when the package is not installed. */
    public static long getLastUpdateTime(Context context, String packageName) {
        PackageInfo info = info(context, packageName);
        return info == null ? 0L : info.lastUpdateTime;
    }
}
