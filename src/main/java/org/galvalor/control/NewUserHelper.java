package org.galvalor.control;

import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

/**
 * New-user (first run) helpers for the ad strategies.
 */
public class NewUserHelper {

    /**
     * The first-run flag of the strategy given to StarkManager.init.
     */
    public static boolean isNewUser() {
        StarkStrategy strategy = StarkManager.getStrategy();
        return strategy != null && strategy.isEnabled();
    }

    /**
     * The settings' value for key when set, else fallback.
     */
    public static String getStrategyValue(DefaultSettings settings, String key, String fallback) {
        String value = settings.getString(key);
        return TextUtils.isEmpty(value) ? fallback : value;
    }
}
