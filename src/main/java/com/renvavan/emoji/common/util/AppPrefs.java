/*
 * Static helpers around SharedPreferences. Most methods use the default preferences of either the
 * context passed in or AppApplication.getAppContext(). The theme APK name lives in its own
 * "theme_apk_sp_file" file, and the red-point flags act on whatever preferences object the caller
 * supplies. Writes use apply(), which returns before the disk write, except the two that use
 * commit(). Dictionary weights are kept as a string set of "word:weight" entries, which
 * IncreaseDictMaps parses into a map and rebuilds after each change.
 */
package com.renvavan.emoji.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvavan.emoji.app.AppApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppPrefs {
    private static final String TAG = "h";
    /**
     * The typed readers return the default when the key is absent, and throw ClassCastException if
     * the key holds a value of another type.
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(key, defValue);
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background.
     */
    public static void putString(Context context, String key, String saveValue) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(key, saveValue)
                .apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean saveValue) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(key, saveValue)
                .apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long saveValue) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putLong(key, saveValue)
                .apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int saveValue) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(key, saveValue)
                .apply();
    }

    /**
     * Defaults to false, so a fresh install reports that the theme has not yet been refreshed.
     */
    public static boolean hasRefreshedKeyboardTheme() {
        Context context = AppApplication.getAppContext();
        return getBoolean(context, "has_refresh_keyboard_theme", false);
    }

    public static void setThemeRefreshed(boolean refresh) {
        Context context = AppApplication.getAppContext();
        putBoolean(context, "has_refresh_keyboard_theme", refresh);
    }

    /**
     * Writes only when the package is new, so adding a duplicate leaves storage untouched.
     */
    public static void addThemeEnabledPackage(String packageName) {
        Context context = AppApplication.getAppContext();
        // Copy: the set returned by SharedPreferences must not be modified in place.
        Set<String> packages = new HashSet<>(getThemeEnabledPackages(context));
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putStringSet("theme_enable_list_package", packages)
                    .apply();
        }
    }

    /**
     * An absent package causes no write. This path saves with commit(), which blocks until the
     * value is stored, unlike the apply() in the add path.
     */
    public static void removeThemeEnabledPackage(String packageName) {
        Context context = AppApplication.getAppContext();
        // Copy: the set returned by SharedPreferences must not be modified in place.
        Set<String> packages = new HashSet<>(getThemeEnabledPackages(context));
        if (packages.contains(packageName)) {
            packages.remove(packageName);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putStringSet("theme_enable_list_package", packages)
                    .commit();
        }
    }

    /**
     * Returns a new empty set when the key was never written. Callers that change the result copy
     * it first, as the add and remove methods do.
     */
    public static Set<String> getThemeEnabledPackages(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getStringSet("theme_enable_list_package", new HashSet<String>());
    }

    public static long getListUpdateDate() {
        Context context = AppApplication.getAppContext();
        return getLong(context, "time_list_update_date", 0);
    }

    /**
     * Stores the current time in epoch milliseconds; the getter returns 0 until this has run once.
     */
    public static void updateListUpdateDate() {
        Context context = AppApplication.getAppContext();
        putLong(context, "time_list_update_date", new Date().getTime());
    }

    public static boolean hasInitInputMethod(Context context) {
        return getBoolean(context, "has_init_input_method", false);
    }

    /**
     * This is the only writer of the flag in this class, and it always stores true.
     */
    public static void setInitInputMethod(Context context) {
        putBoolean(context, "has_init_input_method", true);
    }

    /**
     * Uses a separate private preferences file rather than the default one. commit() ensures the
     * value is on disk when the call returns.
     */
    public static void setThemeApkPackageName(String packageName) {
        final String SP_FILE_THEME_APK = "theme_apk_sp_file";
        AppApplication.getAppContext().getSharedPreferences(SP_FILE_THEME_APK, Context.MODE_PRIVATE).edit()
                .putString("theme_apk_packager_name", packageName).commit();
    }

    /**
     * Returns null when no name has been saved.
     */
    public static String getThemeApkPackageName() {
        String themePackageName = AppApplication.getAppContext()
                .getSharedPreferences("theme_apk_sp_file", Context.MODE_PRIVATE)
                .getString("theme_apk_packager_name", null);
        return themePackageName;
    }

    /**
     * All red-point flags default to true, so a point shows until its setter stores false. The
     * caller passes in the preferences to use.
     */
    public static boolean isShowHandPaintShopPoint(SharedPreferences preferences) {
        return preferences.getBoolean("pre_key_show_hand_paint_shop_point", true);
    }

    public static void setShowHandPaintShopPoint(SharedPreferences preferences, boolean isShow) {
        preferences.edit().putBoolean("pre_key_show_hand_paint_shop_point", isShow).apply();
    }

    public static boolean isShowHandPaintGuidePoint(SharedPreferences preferences) {
        return preferences.getBoolean("pre_key_show_hand_paint_guide_point", true);
    }

    public static void setShowHandPaintGuidePoint(SharedPreferences preferences, boolean isShow) {
        preferences.edit().putBoolean("pre_key_show_hand_paint_guide_point", isShow).apply();
    }

    public static boolean isShowHandPaintDownloadListPoint(SharedPreferences preferences) {
        return preferences.getBoolean("pre_key_show_hand_paint_download_list_point", true);
    }

    public static void setShowToolbarRedPointForCustomTheme(SharedPreferences preferences, boolean isShow) {
        preferences.edit().putBoolean("pre_key_show_toolbar_red_point_for_custom_theme", isShow).apply();
    }

    public static boolean isShowHomeGameTabRedPoint(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A null preferences object yields false instead of a NullPointerException.
        return preferences != null && preferences.getBoolean("pre_key_show_home_game_tab_red_point", true);
    }

    public static boolean isShowToolbarRedPointForCustomTheme(SharedPreferences preferences) {
        return preferences.getBoolean("pre_key_show_toolbar_red_point_for_custom_theme", true);
    }

    public static void setShowCustomThemePoint(SharedPreferences preferences, boolean isShow) {
        preferences.edit().putBoolean("pre_key_show_custom_theme_point", isShow).apply();
    }

    public static boolean isShowCustomThemePoint(SharedPreferences preferences) {
        return preferences.getBoolean("pre_key_show_custom_theme_point", true);
    }

    /**
     * These clear flags are one-way, since their setters only ever store true.
     */
    public static boolean hasClearedGifRecentData(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_has_clear_gif_recent_data", false);
    }

    public static void setClearedGifRecentData(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_has_clear_gif_recent_data", true).apply();
    }

    public static boolean hasClearedGifSecondaryPos(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("key_has_clear_gif_secondary_pos", false);
    }

    public static void setClearedGifSecondaryPos(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("key_has_clear_gif_secondary_pos", true).apply();
    }

    /**
     * Returns -1 when no request time has been saved.
     */
    public static long getGifRequestLastTimestamp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("key_gif_request_last_timestap", -1);
    }

    public static void setGifRequestLastTimestamp(Context context, long timestamp) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("key_gif_request_last_timestap", timestamp).apply();
    }

    /**
     * Returns null rather than an empty map when nothing is stored, because parseEntries maps an
     * empty set to null.
     */
    private static Map<String, Float> getIncreaseDictMap(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Set<String> IncreaseDictEnableList = preferences.getStringSet("pre_key_increase_dict_enable_list", new HashSet<String>());
        return IncreaseDictMaps.parseEntries(IncreaseDictEnableList);
    }

    /**
     * Read-modify-write of the whole set: the word is lowercased and its weight is replaced or
     * added. For example, a stored {"hi:1.0"} plus ("Yo", 2.0f) saves {"hi:1.0", "yo:2.0"}.
     */
    public static void putIncreaseDictWeight(Context context, String word, Float weight) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, Float> existingMap = getIncreaseDictMap(context);
        Set<String> result = IncreaseDictMaps.putEntry(existingMap, word, weight);
        preferences.edit().putStringSet("pre_key_increase_dict_enable_list", result).apply();
    }

    /**
     * Stores the day of the year (1 to 366) under a long key. The reader also accepts
     * epoch-millisecond values through toDayOfYear.
     */
    public static void updateWeeklyDictPreUpdateDay(Context context) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        putLong(context, "pre_key_weekly_dict_pre_update_time", day);
    }

    public static void setWeeklyDictPreRequestTime(Context context, long time) {
        putLong(context, "weekly_dict_pre_request_time", time);
    }

    /**
     * Nothing is written when no entries are stored, since removeEntry then returns null. Removing
     * an absent word still rewrites the same set.
     */
    public static void removeIncreaseDictEntry(Context context, String word) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Map<String, Float> existingMap = getIncreaseDictMap(context);
        Set<String> result = IncreaseDictMaps.removeEntry(existingMap, word);
        if(result == null)
            return;
        preferences.edit().putStringSet("pre_key_increase_dict_enable_list", result).apply();
    }

    /**
     * Matches on the lowercased word; an absent word and an empty store both give 0f.
     */
    public static Float getIncreaseDictWeight(Context context, String word) {
        Map<String, Float> existingMap = getIncreaseDictMap(context);
        return IncreaseDictMaps.getWeight(existingMap, word);
    }

    /**
     * Returns a copy, so the caller may change it freely before passing it back to the setter.
     */
    public static Set<String> getEnableDictListVersions(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new HashSet<>(preferences.getStringSet("enable_dict_list_version", new HashSet<String>()));
    }

    public static void setEnableDictListVersions(Context context, Set<String> list) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putStringSet("enable_dict_list_version", list)
                .apply();
    }

    /**
     * Returns -1 when no request time has been recorded.
     */
    public static long getWeeklyDictPreRequestTime(Context context) {
        return getLong(context, "weekly_dict_pre_request_time", -1);
    }

    /**
     * Values up to 1000 are returned as stored. Larger values are read as epoch milliseconds and
     * turned into that instant's day of the year in the default time zone.
     */
    public static int getWeeklyDictPreUpdateDay(Context context) {
        long timeOrDay = getLong(context, "pre_key_weekly_dict_pre_update_time", 0);
        return IncreaseDictMaps.toDayOfYear(timeOrDay);
    }

}
