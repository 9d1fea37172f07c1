// Stand-in for the in-house store launcher (org.apps.identity.launch.AppLauncher, also called as
// org.sdk.identity.util.MarketLinkOpener.open): opens a package's page, or a store link, in the Play
// Store app (com.android.vending) when it is there.
package org.apps.identity.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class AppLauncher {
    private static final String PLAY_STORE = "com.android.vending";

    private AppLauncher() {
    }

    /**
     * target is a package name or a store/web URL. Answers true when the store app was started,
     * false when it is absent or cannot take the link (the other arguments do not change that).
     */
    public static boolean launchApp(Context context, String target, boolean option, int enterAnim, int exitAnim) {
        if (context == null || TextUtils.isEmpty(target)) {
            return false;
        }
        Uri uri = target.contains(":") ? Uri.parse(target) : Uri.parse("market://details?id=" + target);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(PLAY_STORE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
