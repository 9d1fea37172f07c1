// Stand-in for MobPower's SDK: init does nothing; the upload data level is kept as set.
package com.mobpower.api;

import android.content.Context;

public final class SDK {
    private static int uploadDataLevel;

    public static void init(Context context, String appId, String apiKey) {
    }

    public static void setUploadDataLevel(Context context, int level) {
        uploadDataLevel = level;
    }

    public static int getUploadDataLevel(Context context) {
        return uploadDataLevel;
    }
}
