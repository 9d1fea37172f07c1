/*
 * Changes a file's Unix mode by calling android.os.FileUtils.setPermissions through reflection.
 * The Method is looked up once and kept in a static field. setPermissions returns the called
 * method's int result, or -1 when the lookup or the call fails.
 */
package com.dorvotix.nativelib;

import java.lang.reflect.Method;

public class PermissionHelper {
    /**
     * Stays null while lookups fail, so each later call tries the lookup again.
     */
    private static Method setPermissionsMethod;

    private static void loadSetPermissions() {
        if (setPermissionsMethod == null) {
            try {
                Class<?> fileUtilsClass = Class.forName("android.os.FileUtils");
                Method method = fileUtilsClass.getDeclaredMethod("setPermissions", String.class, int.class, int.class, int.class);
                // Lets reflection call the method whatever access it is declared with.
                method.setAccessible(true);
                setPermissionsMethod = method;
            } catch (Exception ignored) {}
        }
    }

    public static int setPermissions(String path, int mode, int uid, int gid) {
        loadSetPermissions();
        if (setPermissionsMethod == null) return -1;
        try {
            // The method is static, so the receiver is null; the int arguments are boxed for
            // invoke and the result is unboxed.
            return (Integer) setPermissionsMethod.invoke(null, path, mode, uid, gid);
        } catch (Exception ignored) {
            return -1;
        }
    }
}
