package com.renvavan.emoji.input.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Titles of the app's activities, as the manifest labels them.
 */
public final class ActivityTitles {

    private ActivityTitles() {
    }

    /** The activity's label, or null if it is not in the manifest. */
    public static CharSequence getActivityTitle(Context context, Class<?> activityClass) {
        PackageManager pm = context.getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(new ComponentName(context, activityClass), 0);
            return info.loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
