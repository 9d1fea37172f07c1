/*
 * Gives one shared DefaultSettings view of "global.prop" with no getters of its own, so callers
 * use the inherited accessors. getInstance builds it lazily under a class lock, reset replaces it
 * after the file changes, and isGlobalFile lets PropRefresher match the file name.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

public class GlobalProp extends DefaultSettings {
    private static final String GLOBAL_PROP_FILENAME = "global.prop";

    private static GlobalProp instance;

    public static GlobalProp getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalProp.class) {
                if (instance == null) {
                    instance = new GlobalProp(context);
                }
            }
        }
        return instance;
    }

    private GlobalProp(Context context) {
        super(context, GLOBAL_PROP_FILENAME);
    }

    public static boolean isGlobalFile(String filename) {
        return TextUtils.equals(GLOBAL_PROP_FILENAME, filename);
    }

    public static void reset(Context context) {
        synchronized (GlobalProp.class) {
            instance = new GlobalProp(context);
        }
    }
}
