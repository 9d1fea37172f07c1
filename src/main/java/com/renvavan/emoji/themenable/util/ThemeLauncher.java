/*
 * Applies an installed theme package by reading its theme id from manifest metadata, and opens the
 * theme display screen.
 */
package com.renvavan.emoji.themenable.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvavan.emoji.themenable.ThemeDisplayActivity;

public class ThemeLauncher {

    private static final String LOG_TAG = "c";

    /**
     * Returns false instead of throwing when the package is not installed, has no metadata or no
     * readable id, or when applyTheme itself throws.
     */
    public static boolean installTheme(Activity activity, String packageName, String label) {
        try {
            com.renvavan.emoji.ui.home.theme.ThemeLauncher.applyTheme(getThemeId(activity, packageName) , label, packageName);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static int getThemeId(Activity activity, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        ApplicationInfo appInfo = pm
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        Bundle bundle = appInfo.metaData;
        int rthemeId;
        if (bundle != null) {
            // The value must be stored as an integer; a missing key or a value of another type
            // throws, which installTheme turns into false.
            rthemeId = (int) bundle.get("PDK_THEME_THEME_ID");
        } else {
            throw new NumberFormatException();
        }

        return rthemeId;
    }

    public static void openThemeDisplay(Activity activity) {
        try {
            Intent intent = new Intent(activity, ThemeDisplayActivity.class);
            // With CLEAR_TOP, screens above an existing display screen in the task are closed; a
            // failure to start is ignored.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
