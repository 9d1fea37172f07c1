/*
 * Holds two global on/off switches from the settings named "native_ads_c.prop". Each switch is on
 * only when its stored value is 1 and is off when the key is missing, since the default is 0.
 */
package com.renvavan.emoji.common.config.ads;

import android.content.Context;

import com.renvavan.emoji.app.AppApplication;

import org.d.identity.settings.DefaultSettings;

public class NativeAdsSwitchConfig extends DefaultSettings {
    private static NativeAdsSwitchConfig instance;

    private NativeAdsSwitchConfig(Context context) {
        super(context, "native_ads_c.prop");
    }

    /**
     * Creates the instance lazily with double-checked locking, using the application context. init
     * bypasses the lock and replaces the instance.
     */
    public static NativeAdsSwitchConfig getInstance() {
        if (instance == null) {
            synchronized (NativeAdsSwitchConfig.class) {
                if (instance == null) {
                    instance = new NativeAdsSwitchConfig(AppApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new NativeAdsSwitchConfig(context);
    }

    public boolean isPrimarySwitchOn() {
        int switchValue = getInt("s.i.v", 0);
        return switchValue == 1;
    }

    public boolean isSecondarySwitchOn() {
        int switchValue = getInt("s.l.v", 0);
        return switchValue == 1;
    }

}
