/*
 * Supplies interstitial loading settings for InterstitialManager in the same way as AdConfig: a
 * default from shuffle_inters.prop, an optional remote override by key, then a clamp. The instance
 * is shared, and reset rebuilds it when ConfigReloader sees the file change.
 */
package com.dalrarel.shuffle;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;
import org.galvalor.config.remote.ProviderConfigSource;
import org.galvalor.control.NewUserHelper;
import org.galvalor.provider.ConfigProvider;

public class InterstitialConfig extends DefaultSettings {
    private static volatile InterstitialConfig instance;
    private Context appContext;
    private ProviderConfigSource remoteConfig;

    private InterstitialConfig(Context context) {
        super(context, "shuffle_inters.prop");
        // Stored as passed; both getInstance and reset hand in the application context.
        appContext = context;
        remoteConfig = new ProviderConfigSource();
    }

    public static InterstitialConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialConfig.class) {
                if (instance == null) {
                    instance = new InterstitialConfig(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (InterstitialConfig.class) {
            instance = new InterstitialConfig(context.getApplicationContext());
        }
    }

    public long getLoadTimeoutMs() {
        int val = getInt("shuffle.inters.load.timeout.second", 20);
        val = remoteConfig.getInt(appContext, "dHC7nCS", val);
        // A negative value becomes 0; the default 20 returns 20000 ms.
        val = val < 0 ? 0 : val;
        return val * 1000L;
    }

    public long getBestWaitingMs() {
        int val = getInt("shuffle.inters.best.waiting.second", 5);
        val = remoteConfig.getInt(appContext, "zG1w9Mx", val);
        // Zero or less falls back to 5 seconds, that is 5000 ms.
        val = val <= 0 ? 5 : val;
        return val * 1000L;
    }

    public boolean isFbCheckEnabled() {
        int val = getInt("shuffle.interstitial.check.fb.app.enable", 1);
        val = remoteConfig.getInt(appContext, "9HHUfBh", val);
        // Values outside 0..1 become 0; the default 1 keeps the check on.
        val = val < 0 || val > 1 ? 0 : val;
        return val == 1;
    }

    /**
     * Draws a random result on every call rather than returning a stored value: it returns 1 with
     * probability val and 0 otherwise. For example 0.3 gives 1 on about 30% of calls. Values
     * outside 0..1 fall back to 0.5.
     */
    public int getCombProbability() {
        // getFloat's result is widened to double so the remote getDouble can replace it.
        double val = getFloat("shuffle.ad.comb.prob", 0.5f);
        val = remoteConfig.getDouble(appContext, "yoHxTU", val);
        val = val < 0 || val > 1 ? 0.5 : val;
        return Math.random() < val ? 1 : 0;
    }

    public String getStrategy() {
        String val = NewUserHelper.getStrategyValue(this, "shuffle.interstitial.strategy", ConfigProvider.getInstance(appContext).getString("shuffle.interstitial.strategy"));
        // Two remote keys can replace the value chosen by NewUserHelper.
        return remoteConfig.getStringWithFallback(appContext, "Iae3p1w", "QIaiCj", val);
    }

    private String getStringOrDefault(String key, String defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    public boolean isRequestTypeSet() {
        int val = getInt("shuffle.inters.request.type", 0);
        val = remoteConfig.getInt(appContext, "EjLX86", val);
        // Only an exact 1 enables; anything outside 0..1 becomes 0.
        val = val < 0 || val > 1 ? 0 : val;
        return val == 1;
    }

    public String getExpireStrategy() {
        // Empty by default; the remote string may replace it.
        String val = getStringOrDefault("shuffle.inters.expire.strategy", "");
        val = remoteConfig.getString(appContext, "1GV9GCM", val);
        return val;
    }
}
