// Stand-in for the in-house notice-action SDK's UniversalReceiver: the PendingIntents of an update
// notice's taps come back here. Launch opens the updated app; default, ordinary and image open the
// downloaded APK in the package installer, else the package's store page; every action but delete
// also takes the notice down. (The receiver must be declared in the manifest to get them.)
package com.azck;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.miralor.data.NoxInfo;

import java.io.File;

public class UniversalReceiver extends BroadcastReceiver {
    static final String ACTION_LAUNCH = "com.azck.action.LAUNCH";
    static final String ACTION_DEFAULT = "com.azck.action.DEFAULT";
    static final String ACTION_ORDINARY = "com.azck.action.ORDINARY";
    static final String ACTION_IMAGE = "com.azck.action.IMAGE";
    static final String ACTION_DELETE = "com.azck.action.DELETE";
    static final String EXTRA_PACKAGE = "extra_package";
    static final String EXTRA_APK = "extra_apk";
    static final String EXTRA_NOTICE_ID = "extra_notice_id";
    static final String EXTRA_CHANNEL = "extra_channel";

    public static PendingIntent getLaunchIntent(Context context, NoxInfo info, int noticeId, String channel) {
        return create(context, ACTION_LAUNCH, 1, info, noticeId, channel);
    }

    public static PendingIntent getDefaultIntent(Context context, NoxInfo info, int noticeId, String channel) {
        return create(context, ACTION_DEFAULT, 2, info, noticeId, channel);
    }

    public static PendingIntent getOrdinaryIntent(Context context, NoxInfo info, int noticeId, String channel) {
        return create(context, ACTION_ORDINARY, 3, info, noticeId, channel);
    }

    public static PendingIntent getImageIntent(Context context, NoxInfo info, int noticeId, String channel) {
        return create(context, ACTION_IMAGE, 4, info, noticeId, channel);
    }

    public static PendingIntent getDeleteIntent(Context context, NoxInfo info, int noticeId, String channel) {
        return create(context, ACTION_DELETE, 5, info, noticeId, channel);
    }

    private static PendingIntent create(Context context, String action, int kind, NoxInfo info, int noticeId,
                                        String channel) {
        Intent intent = new Intent(context, UniversalReceiver.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_PACKAGE, info.packageName);
        intent.putExtra(EXTRA_APK, info.downloadPath);
        intent.putExtra(EXTRA_NOTICE_ID, noticeId);
        intent.putExtra(EXTRA_CHANNEL, channel);
        return PendingIntent.getBroadcast(context, noticeId * 8 + kind, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || ACTION_DELETE.equals(action)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(intent.getIntExtra(EXTRA_NOTICE_ID, 0));
        }
        String packageName = intent.getStringExtra(EXTRA_PACKAGE);
        if (ACTION_LAUNCH.equals(action)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                start(context, launch);
            }
            return;
        }
        openUpdate(context, packageName, intent.getStringExtra(EXTRA_APK));
    }

    /** Opens the downloaded APK in the installer, else the package's store page. */
    static boolean openUpdate(Context context, String packageName, String apkPath) {
        if (!TextUtils.isEmpty(apkPath) && new File(apkPath).isFile()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (start(context, install)) {
                return true;
            }
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private static boolean start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // no app takes it, or a file:// URI may not leave this app (FileUriExposedException)
            return false;
        }
    }
}
