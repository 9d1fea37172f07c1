package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

/**
 * Test value from "xal_test.prop"; reload reads the file again into the same instance.
 */
public class XalTestConfig {
    private static final String XAL_TEST_PROP_FILENAME = "xal_test.prop";
    private static final String KEY_TEST_VALUE = "xal.test.val";

    private static XalTestConfig instance;

    private final Context context;
    private volatile DefaultSettings settings;

    public static XalTestConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (XalTestConfig.class) {
                if (instance == null) {
                    instance = new XalTestConfig(context);
                }
            }
        }
        return instance;
    }

    private XalTestConfig(Context context) {
        this.context = context.getApplicationContext();
        reload();
    }

    public static boolean isXalTestFile(String filename) {
        return TextUtils.equals(XAL_TEST_PROP_FILENAME, filename);
    }

    public void reload() {
        settings = new DefaultSettings(context, XAL_TEST_PROP_FILENAME);
    }

    /**
     * 0 when the file or the key is absent.
     */
    public int getTestValue() {
        return settings.getInt(KEY_TEST_VALUE, 0);
    }
}
