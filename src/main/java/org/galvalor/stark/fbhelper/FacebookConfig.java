/*
 * Reads the helper settings from the "stark_fb_helper.prop" properties through DefaultSettings,
 * held as one shared instance. It exposes the comma-separated helper package list and the on/off
 * flag.
 */
package org.galvalor.stark.fbhelper;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

/**
 * Facebook helper 配置
 */
public class FacebookConfig extends DefaultSettings {

    private static volatile FacebookConfig instance;
    private Context context;

    private FacebookConfig(Context context) {
        super(context, "stark_fb_helper.prop");
        this.context = context;
    }

    /**
     * Double-checked creation on the volatile field. Only the first caller's application context
     * is used, and later context arguments are ignored.
     */
    public static FacebookConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FacebookConfig.class) {
                if (instance == null) {
                    instance = new FacebookConfig(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    private String getStringOrDefault(String key, String defStr) {
        String value = getString(key);
        // A null or empty stored value falls back to the default.
        return TextUtils.isEmpty(value) ? defStr : value;
    }

    public String getHelperPackages() {
        return getStringOrDefault("c.fb.hp.pkg", "com.facebook.katana,com.facebook.lite,com.instagram.android");
    }

    public boolean isHelperEnabled() {
        // Only the value 1 enables the helper. A missing key reads as 0, which means off.
        return 1 == getInt("c.fb.hp.e", 0);
    }

}
