// Stand-in for the in-house update-notice SDK's InstallChecker (support.install, also imported as
// noticekit.image.InstallChecker): whether an update's package is installed, whether big-picture
// notices can be shown, and whether this app may install packages.
package support.install;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.miralor.data.NoxInfo;

public final class InstallChecker {
    private InstallChecker() {
    }

    public static boolean isInstalled(Context context, NoxInfo info) {
        try {
            context.getPackageManager().getPackageInfo(info.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Big-picture notification style exists from API 16 on. */
    public static boolean supportsBigImage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /** From API 26 on the user must allow this app to install packages. */
    public static boolean canInstall(Context context, NoxInfo info) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }
}
