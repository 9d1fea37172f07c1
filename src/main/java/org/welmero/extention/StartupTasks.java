package org.welmero.extention;

import android.content.Context;

import org.welmero.NeptunePrefs;

public class StartupTasks {

    public static final String KEY_START_TIME = "first_start_time";

    /** When the app first started (recorded by NeptuneBootstrap.attach). */
    public static long getStartTime(Context context) {
        return NeptunePrefs.getLong(context, KEY_START_TIME, 0L);
    }
}
