/*
 * Opens an installed theme package's own screen and applies a chosen theme. applyTheme stores the
 * theme name, the optional package and the id in default preferences, then sets up key sounds from
 * the theme package or falls back to the bundled sound archive.
 */
package com.renvavan.emoji.ui.home.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.eltalor.common.utils.ToastUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.SoundManager;
import com.renvavan.emoji.ui.toolbox.settings.SoundPackUtils;

public class ThemeLauncher {
    private static final String TAG = "b";

    /**
     * Starts the first named activity in packageName and, if that throws, the second; it returns
     * false only when both attempts throw, for example when the package has neither activity.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
     * rather than an Activity.
     */
    public static boolean launchThemeApp(String packageName){
        boolean success = true;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, "com.renvavan.theme.TermsPrivacyActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppApplication.getAppContext().startActivity(intent);
        }catch (Exception e){
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, "com.renvavan.theme.SplashActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppApplication.getAppContext().startActivity(intent);
            }catch (Exception e1){
                success = false;
            }
        }

        return success;
    }

    /**
     * 应用主题
     *
     */
    public static void applyTheme(int themeId, String themeName, String themePackageName) {
        Context context = AppApplication.getAppContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("used_theme_name", themeName);
        if (!TextUtils.isEmpty(themePackageName)) {
            editor.putString("plugin_theme_package_name", themePackageName);
        }
        // The theme id is stored as a string, so 12 becomes "12".
        editor.putString("pref_keyboard_layout_20110916", themeId + "");
        editor.apply();

        // Only null counts as built-in; an empty package name skips the package write above but
        // still takes the extraction branch.
        if (themePackageName == null) {
            //内置主题
            editor.putInt("sound_custom_type", 2).apply();
            SoundPackUtils.extractArchiveToSoundDir(context, "sound_lemon.7z");
            SoundManager.getInstance().setSoundType(2);
        } else {
            // Sound type 6 and the toast follow only a successful extraction; a failed one falls
            // back to the same archive and type 2 as a built-in theme, and a further apply on the
            // same editor stores the sound type.
            boolean success = SoundPackUtils.extractSoundsFromPackage(context, themePackageName);
            if (success) {
                SoundManager.getInstance().setSoundType(6);
                editor.putInt("sound_custom_type", 6).apply();
                ToastUtils.showToastRes(context, R.string.theme_sound_on);
            } else {
                editor.putInt("sound_custom_type", 2).apply();
                SoundPackUtils.extractArchiveToSoundDir(context, "sound_lemon.7z");
                SoundManager.getInstance().setSoundType(2);
            }
        }
    }
}
