package com.renvavan.prop;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;
import org.sdk.core.util.ClientIdUtils;

/**
 * Settings from "pdk_app.prop" (reloaded by reset) and the app's client id, kept in prefs by
 * ClientIdUtils.
 */
public final class PdkAppProp extends DefaultSettings {
    private static final String PDK_APP_PROP_FILENAME = "pdk_app.prop";

    private static PdkAppProp instance;

    private final Context context;

    private PdkAppProp(Context context) {
        super(context, PDK_APP_PROP_FILENAME);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PdkAppProp getInstance(Context context) {
        if (instance == null) {
            instance = new PdkAppProp(context);
        }
        return instance;
    }

    public static boolean isPdkAppFile(String filename) {
        return TextUtils.equals(PDK_APP_PROP_FILENAME, filename);
    }

    public static synchronized void reset(Context context) {
        instance = new PdkAppProp(context);
    }

    public String getClientId() {
        return ClientIdUtils.getClientId(context, null);
    }
}
