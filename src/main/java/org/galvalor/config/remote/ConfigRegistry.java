/*
 * Holds one process-wide ConfigSource in a static slot that readers fetch on each lookup. The slot
 * stays null until setProvider is called, and each later call replaces the earlier source.
 */
package org.galvalor.config.remote;

import android.content.Context;

public class ConfigRegistry {

    private static ConfigSource provider;

    public static void setProvider(ConfigSource provider) {
        ConfigRegistry.provider = provider;
    }

    public static ConfigSource getProvider() {
        return provider;
    }

    public interface ConfigSource {
        String getString(Context context, String key, String defaultValue);

        long getLong(Context context, String key, long defaultValue);

        int getInt(Context context, String key, int defaultValue);

        double getDouble(Context context, String key, double defaultValue);
    }
}
