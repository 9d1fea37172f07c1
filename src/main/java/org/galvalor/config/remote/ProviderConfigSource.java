/*
 * Reads typed config values by forwarding each lookup to the source ConfigRegistry holds at that
 * moment, and returns the caller's default when none is registered. The registry is checked on
 * every call, so a source set later takes effect on the next read. getStringWithFallback adds a
 * key preference for new users on top of getString.
 */
package org.galvalor.config.remote;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.control.NewUserHelper;

public class ProviderConfigSource implements ConfigRegistry.ConfigSource {

    /**
     * For a new user with a non-empty oldID, the old key is read first with an empty default, so
     * an empty stored value counts as missing. For example, if oldID holds nothing, the result is
     * id's value or defaultValue.
     */
    public String getStringWithFallback(Context context, String id, String oldID, String defaultValue) {
        String value;
        if (NewUserHelper.isNewUser() && !TextUtils.isEmpty(oldID)) {
            value = getString(context, oldID, "");

            if (TextUtils.isEmpty(value)) {
                value = getString(context, id, defaultValue);
            }
        } else {
            value = getString(context, id, defaultValue);
        }

        return value;
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        ConfigRegistry.ConfigSource provider = ConfigRegistry.getProvider();
        String res = defaultValue;
        if (provider != null) {
            res = provider.getString(context, key, defaultValue);
        }
        return res;

    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        ConfigRegistry.ConfigSource provider = ConfigRegistry.getProvider();
        long res = defaultValue;
        if (provider != null) {
            res = provider.getLong(context, key, defaultValue);
        }
        return res;
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {

        ConfigRegistry.ConfigSource provider = ConfigRegistry.getProvider();
        int res = defaultValue;
        if (provider != null) {
            res = provider.getInt(context, key, defaultValue);
        }
        return res;
    }

    @Override
    public double getDouble(Context context, String key, double defaultValue) {

        ConfigRegistry.ConfigSource provider = ConfigRegistry.getProvider();
        double res = defaultValue;
        if (provider != null) {
            res = provider.getDouble(context, key, defaultValue);
        }
        return res;
    }
}
