package org.galvalor.provider;

import android.content.Context;

import org.galvalor.config.remote.ConfigRegistry;

/**
 * Reads values from the remote config source registered in ConfigRegistry.
 */
public class ConfigProvider {

    private static ConfigProvider instance;

    private final Context context;

    private ConfigProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigProvider(context);
        }
        return instance;
    }

    /**
     * The registered source's value, or "" when there is none.
     */
    public String getString(String key) {
        ConfigRegistry.ConfigSource source = ConfigRegistry.getProvider();
        return source == null ? "" : source.getString(context, key, "");
    }
}
