/*
 * Supplies the native-ad loading settings used by AdManager. Each getter reads a default from the
 * shuffle.prop settings through DefaultSettings, lets ProviderConfigSource replace it by a remote
 * key, then clamps it or converts it to milliseconds. One instance is created lazily and shared;
 * reset builds a fresh one so the file is read again.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;
import org.galvalor.config.remote.ProviderConfigSource;
import org.galvalor.control.NewUserHelper;
import org.galvalor.provider.ConfigProvider;

public class AdConfig extends DefaultSettings {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile AdConfig instance;
    private Context appContext;
    private ProviderConfigSource remoteConfig;

    private AdConfig(Context context) {
        super(context, "shuffle.prop");
        // Only the application context is kept, so no Activity is held by the singleton.
        appContext = context.getApplicationContext();
        remoteConfig = new ProviderConfigSource();
    }

    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the instance even when one exists; callers still holding the old reference keep its
     * old values.
     */
    public static void reset(Context context) {
        synchronized (AdConfig.class) {
            instance = new AdConfig(context.getApplicationContext());
        }
    }

    /**
     * Null and empty strings both fall back to defaultValue.
     */
    private String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public boolean isParallelRequest() {
        int val = getInt("shuffle.ad.request.type", 0);
        val = remoteConfig.getInt(appContext, "2k6Jga", val);
        // Values outside 0..1, for example 2 or -1, become 0, so only an exact 1 turns parallel
        // requests on.
        val = val < 0 || val > 1 ? 0 : val;
        return val == 1;
    }

    public long getLoadTimeoutMs() {
        int val = getInt("shuffle.ad.load.timeout.second", 20);
        val = remoteConfig.getInt(appContext, "FEjrt0", val);
        // A negative value becomes 0; the default 20 gives 20 * 1000L = 20000 ms, and the long
        // multiply avoids int overflow.
        val = val < 0 ? 0 : val;
        return val * 1000L;
    }

    public long getBestWaitingMs() {
        int val = getInt("shuffle.ad.best.waiting.second", 5);
        val = remoteConfig.getInt(appContext, "7NVwGS", val);
        // Unlike the load timeout, zero is not allowed here: 0 or less falls back to 5, giving
        // 5000 ms.
        val = val <= 0 ? 5 : val;
        return val * 1000L;
    }

    public Integer getIconLoadAd() {
        // No clamping is applied; the int is boxed into the returned Integer.
        int val = getInt("shuffle.icon.load.ad", 1);
        val = remoteConfig.getInt(appContext, "MavxDPg", val);
        return val;
    }

    public String getExpireStrategy() {
        String val = getStringOrDefault("shuffle.stark.expire.time.strategy", "");
        val = remoteConfig.getString(appContext, "UGYoFeZ", val);
        return val;
    }

    public long getFacebookExpireMs() {
        // Default is 6 * 3600 = 21600 seconds, which returns 21,600,000 ms; no clamp, so a
        // negative value passes through.
        long val = getLong("shuffle.facebook.expire.time.second", 6 * 3600L);
        val = remoteConfig.getLong(appContext, "RGao5Eo", val);
        return val * 1000;
    }

    public long getAdmobExpireMs() {
        // Default 3600 seconds returns 3,600,000 ms.
        long val = getLong("shuffle.admob.expire.time.second", 3600L);
        val = remoteConfig.getLong(appContext, "RaXIOLc", val);
        return val * 1000;
    }

    public String getSourceStrategy() {
        // NewUserHelper picks the value from this settings object, the key and the ConfigProvider
        // entry; two remote keys can then replace it.
        String val = NewUserHelper.getStrategyValue(this, "shuffle.ad.source.strategy", ConfigProvider.getInstance(appContext).getString("shuffle.ad.source.strategy"));
        return remoteConfig.getStringWithFallback(appContext, "LaRvOw5", "zaX0CrO", val);
    }

    public boolean isFbCheckEnabled() {
        // Same 0..1 clamp as isParallelRequest, but the default is 1, so the check is on unless
        // configured off.
        int val = getInt("stark.check.fb.app.enable", 1);
        val = remoteConfig.getInt(appContext, "eQdhGh", val);
        val = val < 0 || val > 1 ? 0 : val;
        return val == 1;
    }
}
