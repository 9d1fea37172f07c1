/*
 * Singleton over the private preference file emoji_config_file that records the emoji theme
 * choice. It holds the current package, a display model, an int per package name, the set of
 * enabled packages and a hot-point flag, and every write commits at once. AppContext reads
 * getCurrentPackage to build the theme context, and disablePackage calls back into AppContext when
 * it removes the current package.
 */
package com.renvavan.emoji.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvavan.emoji.app.AppApplication;

import java.util.HashSet;
import java.util.Set;

public class ThemeSettings {

    private final SharedPreferences prefs;
    private static ThemeSettings INSTANCE;

    private ThemeSettings() {
        prefs = AppApplication.getAppContext().getSharedPreferences("emoji_config_file",
                Context.MODE_PRIVATE);
    }

    public static ThemeSettings getInstance() {
        // Double-checked: the lock is taken only while no instance exists yet.
        if (INSTANCE == null) {
            synchronized (ThemeSettings.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThemeSettings();
                }
            }
        }
        return INSTANCE;
    }

    public int getDisplayModel() {
        // -1 means unset, and clearDisplayModel writes that same -1.
        return prefs.getInt("emoji_display_model", -1);
    }

    public void clearDisplayModel() {
        prefs.edit().putInt("emoji_display_model", -1).commit();
    }

    public String getCurrentPackage() {
        String curPkgName = prefs.getString("emoji_current_package", null);
        // An unset or empty value falls back to the app's own package, so setCurrentPackage(null),
        // which removes the key, brings back that default.
        if (TextUtils.isEmpty(curPkgName)) {
            curPkgName = AppApplication.getAppContext().getPackageName();
        }
        return curPkgName;
    }

    public void setCurrentPackage(String pkgName) {
        prefs.edit().putString("emoji_current_package", pkgName).commit();
    }

    public void setDisplayModel(int model) {
        prefs.edit().putInt("emoji_display_model", model).commit();
    }

    public void setPackageValue(String pkgName, int checked) {
        // The package name itself is the preference key, sharing the file with the fixed keys used
        // above.
        prefs.edit().putInt(pkgName, checked).commit();
    }

    public Set<String> getEnabledPackages() {
        // Copy: the set returned by SharedPreferences must not be modified.
        return new HashSet<String>(prefs.getStringSet("emoji_enable_list_package", new HashSet<String>()));
    }

    public void disablePackage(String pkgName) {
        Set<String> enabledPackages = getEnabledPackages();
        String currentPackage = getCurrentPackage();
        // Does nothing for a package outside the enabled set. The current package is read before
        // the write, and if it matches ignoring case, it is reset to the default and the emoji
        // context is rebuilt.
        if (enabledPackages.contains(pkgName)) {
            enabledPackages.remove(pkgName);
            prefs.edit().putStringSet("emoji_enable_list_package", enabledPackages).commit();
            if (currentPackage.equalsIgnoreCase(pkgName)) {
                setCurrentPackage(null);
                AppContext.resetContextAndRefresh();
            }
        }
    }

    public void enablePackage(int displayModel, String packageName, int themeKey) {
        // All fields go through one editor and a single commit; the enabled set is written only
        // when the package is new to it.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("emoji_display_model", displayModel);
        editor.putString("emoji_current_package", packageName);
        editor.putInt(packageName, themeKey);
        Set<String> enabledPackages = getEnabledPackages();
        if (!enabledPackages.contains(packageName)) {
            enabledPackages.add(packageName);
            editor.putStringSet("emoji_enable_list_package", enabledPackages);
        }
        editor.commit();
    }

    public void setShowHotPoint(boolean isShow){
        prefs.edit().putBoolean("emoji_show_hot_point", isShow).commit();
    }

}
