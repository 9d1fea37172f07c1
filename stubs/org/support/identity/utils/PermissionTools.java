// Stand-in for the in-house identity SDK's PermissionTools: whether this process holds a permission
// (PackageManager.PERMISSION_GRANTED = 0).
package org.support.identity.utils;

import android.content.Context;
import android.os.Process;

public final class PermissionTools {
    private PermissionTools() {
    }

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
