package com.miralor.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.welmero.bean.NoxBean;

/**
 * An update of one package, as stored, beside the version installed when it was read.
 * The policy bits say how the update may be offered.
 */
public class NoxInfo {

    public static final int POLICY_INSTALL_ONLY = 1;
    public static final int POLICY_INSTALL_CHECK = 1 << 1;
    public static final int POLICY_FORCE = 1 << 2;
    public static final int POLICY_ALERT = 1 << 3;
    public static final int POLICY_LAUNCH = 1 << 4;
    public static final int POLICY_OPEN_URL = 1 << 5;
    public static final int POLICY_OPEN_LINK = 1 << 6;

    public static final int STATE_NOT_INSTALLED = 0;
    public static final int STATE_UPDATE = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_UP_TO_DATE = 3;

    public final String packageName;
    public final int versionCode;
    public final String versionName;
    public final String title;
    public final String description;
    public final String downloadUrl;
    public final String md5;
    public final long fileSize;
    public final String launchUrl;
    public final String buttonText;
    public final String iconUrl;
    public final String summary;
    public final int minVersion;
    public final long publishTime;
    public final String signature;
    public final String extras;
    public final String imageUrl;
    public final String channelId;
    public final String source;
    public final int policy;
    /** The downloaded package file; empty while none is. */
    public final String downloadPath;
    /** The installed version code when this was read, -1 when not installed. */
    public final int installedVersionCode;

    public NoxInfo(NoxBean.NoxBeanItem item, PackageInfo installed) {
        packageName = item.packageName;
        versionCode = item.versionCode;
        versionName = item.versionName;
        title = item.title;
        description = item.description;
        downloadUrl = item.downloadUrl;
        md5 = item.md5;
        fileSize = item.fileSize;
        launchUrl = item.launchUrl;
        buttonText = item.buttonText;
        iconUrl = item.iconUrl;
        summary = item.summary;
        minVersion = item.minVersion;
        publishTime = item.publishTime;
        signature = item.signature;
        extras = item.extras;
        imageUrl = item.imageUrl;
        channelId = item.channelId;
        source = item.source;
        policy = item.policy;
        downloadPath = item.downloadPath;
        installedVersionCode = installed == null ? -1 : installed.versionCode;
    }

    /** Newer than the installed version. */
    public boolean isValidPackage() {
        return !TextUtils.isEmpty(packageName) && versionCode > installedVersionCode;
    }

    /** The package file of this (still newer) update is downloaded. */
    public boolean isDownloaded() {
        return !TextUtils.isEmpty(downloadPath) && isValidPackage();
    }

    /** Downloaded, so only the installer is awaited. */
    public boolean isInstalling() {
        return isDownloaded();
    }

    public boolean isActive() {
        return publishTime <= System.currentTimeMillis();
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(iconUrl);
    }

    public boolean canLaunch() {
        return (policy & POLICY_LAUNCH) != 0;
    }

    public boolean isInstallOnly() {
        return (policy & POLICY_INSTALL_ONLY) != 0;
    }

    public boolean needsInstallCheck() {
        return (policy & POLICY_INSTALL_CHECK) != 0;
    }

    public boolean isForceUpdate() {
        return (policy & POLICY_FORCE) != 0;
    }

    public boolean isAlertEnabled() {
        return (policy & POLICY_ALERT) != 0;
    }

    public boolean canOpenUrl() {
        return (policy & POLICY_OPEN_URL) != 0 && !TextUtils.isEmpty(launchUrl);
    }

    public boolean canOpenLink() {
        return (policy & POLICY_OPEN_LINK) != 0;
    }

    /** The package's store page. */
    public String getLink() {
        return "market://details?id=" + packageName;
    }

    public int getState(Context context) {
        int installedNow;
        try {
            installedNow = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return STATE_NOT_INSTALLED;
        }
        if (installedNow >= versionCode) {
            return STATE_UP_TO_DATE;
        }
        return isDownloaded() ? STATE_DOWNLOADED : STATE_UPDATE;
    }
}
