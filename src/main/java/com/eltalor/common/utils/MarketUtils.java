/*
 * Opens an app, its store page or a web page, with the intents started here using ACTION_VIEW and
 * FLAG_ACTIVITY_NEW_TASK so a non-Activity context works. openAppStoreOrUrl tries AppLauncher
 * first and falls back to openUrl. openAppStore targets the com.android.vending store activity
 * directly and falls back to the web URL from the gp_url string resource. Launch failures are
 * swallowed rather than reported.
 */
package com.eltalor.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.galrifen.social.AppResources;

import org.apps.identity.launch.AppLauncher;

import java.util.List;

public class MarketUtils {

    /**
     * With a package name, openUrl runs only when AppLauncher.launchApp returns false; it uses
     * url, or the package name itself if url is empty. With no package name, only a non-empty url
     * is opened.
     */
    public static void openAppStoreOrUrl(Context context, String url, String packageName) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(packageName)) {
            //noinspection SimplifiableIfStatement
            if (!AppLauncher.launchApp(context, packageName, false, 0, 0)) {
                openUrl(context, TextUtils.isEmpty(url) ? packageName : url);
            }
        } else if (!TextUtils.isEmpty(url)) {
            openUrl(context, url);
        }
    }

    public static void openAppStore(Context context) {
        // Uses this app's own package name, so context must be non-null here.
        launchPlayStore(context, context.getPackageName());
    }

    private static void launchPlayStore(Context context, String packageName) {
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=" + packageName));
        PackageManager packageManager = context.getPackageManager();
        // Lists every activity that can view the market URI. The loop picks the
        // com.android.vending one and sets it as the explicit component so no chooser appears.
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(i, 0);
        for (ResolveInfo resolveInfo : activityList) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if ("com.android.vending".equals(activityInfo.packageName)) {
                i.setComponent(
                        new ComponentName(
                                activityInfo.packageName, activityInfo.name));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A failed start is ignored and the loop continues; the web fallback is skipped
                // only after a successful start.
                try {
                    context.startActivity(i);
                    return;
                } catch (Exception ignored) {
                }
            }
        }

        // play store not installed, open a web browser
        openUrl(context, context.getString(AppResources.StringRes.gp_url, packageName));
    }

    /**
     * A null context or empty url does nothing. An exception from startActivity, such as no app
     * handling the URI, is swallowed.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (Exception ignored) {
        }
    }
}
