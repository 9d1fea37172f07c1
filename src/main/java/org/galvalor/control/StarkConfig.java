package org.galvalor.control;

import android.content.Context;

/**
 * Process-wide Stark configuration holder, created at startup.
 */
public class StarkConfig {

    private static StarkConfig instance;

    private StarkConfig() {
    }

    public static synchronized StarkConfig getInstance(Context context) {
        if (instance == null) {
            instance = new StarkConfig();
        }
        return instance;
    }
}
