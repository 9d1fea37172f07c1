/*
 * Checks runtime permissions, treating every permission as granted on API 22 and lower.
 */
package com.renvavan.emoji.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

public class PermissionUtils {
    /**
     * Stops at the first permission that is not held; an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT <= 22)//6.0 以下默认同意权限
            return true;
        for (String perm : permissions) {
            if (!hasPermission(context, perm)) {
                return false;
            }
        }
        return true;

    }

    /**
     * result starts as true, so a device below API 23, or a failed package lookup, reports the
     * permission as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = true;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int targetSdkInt = packageInfo.applicationInfo.targetSdkVersion;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Apps targeting API 23 or later use checkSelfPermission. Older targets check
                // against this process's own pid and uid.
                if (targetSdkInt >= Build.VERSION_CODES.M) {
                    result = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                } else {
                    result = context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
                }
            }
            return result;
        } catch (Exception ignored) {
            return result;
        }
    }
}
