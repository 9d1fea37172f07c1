/*
 * Maps a changed asset path to the settings singleton it backs and rebuilds that singleton through
 * TaskExecutor, returning whether the path matched.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.executor.TaskExecutor;

public class ConfigReloader {
    public static boolean reloadConfig(final Context context, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return false;
        }

        // contains is used, not equals, so any path that includes the name matches; the two names
        // cannot both match.
        if (assetPath.contains("shuffle.prop")) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AdConfig.reset(context);
                }
            });
            // Returns true before the reset runs, since the reset is only queued on the executor.
            return true;
        } else if (assetPath.contains("shuffle_inters.prop")) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InterstitialConfig.reset(context);
                }
            });
            return true;
        }

        return false;
    }
}
