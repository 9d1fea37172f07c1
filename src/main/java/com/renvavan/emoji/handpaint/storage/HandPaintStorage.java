/*
 * Gives the app's hand paint storage locations and thin wrappers over file and shared preference
 * helpers. Each of the three directory paths is built once under the StoragePathUtils storage root
 * and cached in a static field. Each directory is created on demand when its getter is called. The
 * preference methods all use the default SharedPreferences, and writes go through apply, so they
 * are saved asynchronously.
 */
package com.renvavan.emoji.handpaint.storage;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvavan.emoji.utils.FileUtils;
import com.renvavan.emoji.utils.StoragePathUtils;

import java.io.File;

public class HandPaintStorage {
    private static String categoryPath;
    private static String onlinePath;
    private static String seedPath;

    public static String getSeedPath() {
        // The path is computed once; later calls only make sure the directory exists.
        if (TextUtils.isEmpty(seedPath)) {
            seedPath = StoragePathUtils.getStoragePath() + File.separator + ".seedHPCategories";
        }
        // Passes true for overwriteOldDir, unlike the category and online paths, which pass false
        // through makeDirs(String).
        if (makeDirs(seedPath, true)) {
            return seedPath;
        }
        // Callers get an empty string when the directory could not be made, unlike the online and
        // category getters, which return their path whatever makeDirs reports.
        return "";
    }

    public static String getOnlinePath() {
        if (TextUtils.isEmpty(onlinePath)) {
            onlinePath = StoragePathUtils.getStoragePath() + File.separator + ".onlineHPCategories";
        }
        if (!exists(onlinePath)) {
            makeDirs(onlinePath);
        }
        return onlinePath;
    }

    public static String getPaintPath(long categoryId) {
        // Each category gets its own folder, so category 3 maps to <storage
        // root>/.HPCategory/Hand_Paint_3.
        return getCategoryDir() + File.separator + "Hand_Paint_" + categoryId;
    }

    /**
     * Synchronized, so concurrent callers build and create the category directory one at a time.
     */
    private static synchronized String getCategoryDir() {
        if (TextUtils.isEmpty(categoryPath)) {
            categoryPath = StoragePathUtils.getStoragePath() + File.separator + ".HPCategory";
        }
        if (!exists(categoryPath)) {
            makeDirs(categoryPath);
        }
        return categoryPath;
    }

    /**
     * reads and writes the default shared prefs.
     */

    public static int readIntPref(Context context, final String pref, int defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(pref, defaultVal);
    }

    public static void writeIntPref(Context context, final String pref, int value) {
        // apply writes to disk in the background, while the new value is visible to readers at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(pref, value).apply();
    }

    public static boolean readBoolPref(Context context, final String pref, boolean defaultVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, defaultVal);
    }

    public static void writeBoolPref(Context context, final String pref, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(pref, value).apply();
    }


    /**
     * file related util functions.
     */
    public static boolean createFile(String fNp, boolean overWriteOldFile) {
        return FileUtils.createFile(fNp, overWriteOldFile);
    }

    public static boolean makeDirs(String fp) {
        return makeDirs(fp, false);
    }

    public static boolean makeDirs(String dp, boolean overwriteOldDir) {
        return FileUtils.makeDirs(dp, overwriteOldDir);
    }

    public static boolean deletePath(String dp) {
        return FileUtils.deleteFile(dp);
    }

    public static boolean deleteFile(File file) {
        // Removes a File recursively, while deletePath goes through FileUtils.deleteFile with a
        // path string.
        return FileUtils.deleteRecursively(file);
    }

    public static boolean moveFile(String src, String dest, boolean overwriteOld) {
        return FileUtils.renameFile(src, dest, overwriteOld);
    }

    public static boolean exists(String path) {

        return FileUtils.exists(path);

    }

    public static boolean fileExists(File dir) {
        return FileUtils.fileExists(dir);
    }
}
