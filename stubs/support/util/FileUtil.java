// Stand-in for the in-house update-notice SDK's FileUtil (support.util, also imported as
// noticekit.util.FileUtil): the downloaded update APK, its version code and signature, and the
// installed package's signature (lower-case hex MD5 of the first signing certificate).
package support.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.common.util.Md5Utils;
import com.miralor.data.NoxInfo;

import java.io.ByteArrayInputStream;
import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** The update's downloaded APK, or null when none was downloaded. */
    public static File getApkFile(Context context, NoxInfo info) {
        return info == null || TextUtils.isEmpty(info.downloadPath) ? null : new File(info.downloadPath);
    }

    /** The version code inside an APK file, -1 when it cannot be read. */
    public static int getApkVersionCode(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? -1 : info.versionCode;
    }

    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return digest(info.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getApkSignature(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        return info == null ? null : digest(info.signatures);
    }

    private static String digest(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return Md5Utils.md5(new ByteArrayInputStream(signatures[0].toByteArray()));
    }

    /** Deletes the update's downloaded APK. */
    public static void deleteFiles(Context context, NoxInfo info) {
        File file = getApkFile(context, info);
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
