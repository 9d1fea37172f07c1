package org.welmero.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per package: the update version, policy and channel last handled, and the channel that asked.
 */
public class SpHelper {

    private static SpHelper instance;

    private final Context context;
    private final SharedPreferences prefs;

    private SpHelper(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("nox_sp", Context.MODE_PRIVATE);
    }

    public static synchronized SpHelper getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new SpHelper(appContext);
        }
        return instance;
    }

    public void save(String packageName, int versionCode, int policy, String channel) {
        prefs.edit().putInt(packageName + "_version", versionCode).putInt(packageName + "_policy", policy)
                .putString(packageName + "_channel", channel).apply();
    }

    public void remove(String packageName) {
        prefs.edit().remove(packageName + "_version").remove(packageName + "_policy")
                .remove(packageName + "_channel").apply();
    }

    public void saveChannel(String packageName, String channel) {
        prefs.edit().putString(packageName + "_request_channel", channel).apply();
    }
}
