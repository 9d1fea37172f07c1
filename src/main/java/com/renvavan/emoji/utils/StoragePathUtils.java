/*
 * Works out the app's storage root once and saves it in AppPrefs under "pdk". It uses the external
 * files directory when storage is mounted or not removable, otherwise the internal files
 * directory, with "lemon" appended. The directory is created on any call that finds it missing.
 */
package com.renvavan.emoji.utils;

import android.os.Environment;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;

import java.io.File;

public final class StoragePathUtils {

    /**
     * Synchronized so two threads cannot both compute and store the path.
     */
    public static synchronized String getStoragePath() {
        String storagePath = AppPrefs.getString(
                AppApplication.getAppContext(), "pdk", "");
        // Runs only while nothing is saved; later calls reuse the stored path even if storage
        // state changes.
        if("".equals(storagePath)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED) || !isExternalStorageRemovable()) {
                // getExternalFilesDir can return null, which leads to the internal fallback below.
                File f = AppApplication.getAppContext().getExternalFilesDir(null);
                if (f != null) {
                    storagePath = f.getPath();
                }
            }
            if ("".equals(storagePath)) {  //取不到sdcard
                File root = AppApplication.getAppContext()
                        .getFilesDir();   // data/data/...
                storagePath = root.getPath();
            }
            // For example, ".../files" becomes ".../files/lemon".
            storagePath += File.separator + "lemon";
            AppPrefs.putString(AppApplication.getAppContext(),
                    "pdk", storagePath);
        }
        if(!FileUtils.exists(storagePath)) {
            FileUtils.makeDirs(storagePath);
        }
        return storagePath;
    }

    public static String getPdkDirPath() {
        try {
           // A "pdk" folder under the external storage root, or the internal files directory if
           // that call throws.
           return  new File(Environment.getExternalStorageDirectory(), "pdk").getAbsolutePath();
        } catch (Exception e) {
            return AppApplication.getAppContext().getFilesDir().getPath();
        }
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

}
