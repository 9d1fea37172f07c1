/*
 * Reads values by key from the application's manifest meta-data.
 */
package org.galvalor.stark.meta;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataReader {
    @SuppressWarnings("ConstantConditions")
    public static String getMetaString(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // String.valueOf turns a missing key into the text "null" instead of a null reference.
        return String.valueOf(ai.metaData.getString(key));
    }

    public static Integer getMetaInt(Context context, String key) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // Bundle.getInt returns 0 for an absent key, so a stored 0 cannot be told apart from a
        // missing entry.
        return ai.metaData.getInt(key);
    }
}
