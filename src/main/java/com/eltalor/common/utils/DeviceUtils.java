package com.eltalor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Platform-version and device checks. The Jelly Bean check and the notification text-size check
 * are each called under several names; those names share one body.
 */
public class DeviceUtils {

    public static boolean isJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanOrLater() {
        return isJellyBeanOrHigher();
    }

    public static boolean isJellyBeanOrAbove() {
        return isJellyBeanOrHigher();
    }

    public static boolean hasJellyBean() {
        return isJellyBeanOrHigher();
    }

    // View.setBackground arrived with Jelly Bean.
    public static boolean hasBackgroundApi() {
        return isJellyBeanOrHigher();
    }

    public static boolean isSupportedDevice() {
        return isJellyBeanOrHigher();
    }

    public static boolean supportsTranslucentStatus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isDocumentApiSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A TYPE_TOAST window needs no permission from KitKat on; from Android 7.1.1 it is refused.
     */
    public static boolean canUseToastWindow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }

    /**
     * From Android 7.0 custom notification views no longer take the theme's text size, so callers
     * set it themselves.
     */
    public static boolean needsTextSizeFix() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean needCustomTextSize() {
        return needsTextSizeFix();
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when some installed app accepts a shared GIF.
     */
    public static boolean isShareSupported(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/gif");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
