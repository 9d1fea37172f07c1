/*
 * Per-slot native ad settings, backed by the settings named "native_ads.prop" that are passed to
 * the parent class. Each getter builds its key from the integer slot passed in and a fixed suffix,
 * so slot 3 asks for "3.strategy", "3.enable" and so on. Flags count as on only when the stored
 * value is exactly 1.
 */
package com.renvavan.emoji.common.config.ads;

import android.content.Context;

import org.d.identity.settings.DefaultSettings;

public class NativeAdsConfig extends DefaultSettings {

    private static NativeAdsConfig instance;

    private NativeAdsConfig(Context context) {
        super(context, "native_ads.prop");

    }

    /**
     * Creates the shared instance on the first call and reuses it afterwards. init replaces the
     * instance unconditionally, discarding any earlier one.
     */
    public static NativeAdsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new NativeAdsConfig(context);
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new NativeAdsConfig(context);
    }

    public String getStrategy(int from) {
        return getString(from + ".strategy");
    }

    public boolean isParallelRequest(int from) {
        int parallelReq = getInt(from + ".parallel.request", 0);
        return parallelReq == 1;
    }

    public boolean isEnabled(int from) {
        int enable = getInt(from + ".enable", 0);
        return enable == 1;
    }

    public int getBestWaitingSecond(int from) {
        return getInt(from + ".best.waiting.second", 5);
    }

    /**
     * Falls back to the global "load.timeout.second" when the slot's value is missing or not
     * positive. For example, an unset slot 3 reads -1, falls back to 20, and returns 20000.
     */
    public int getLoadTimeoutMillis(int from) {
        int loadTimeoutSecond = getInt(from + ".load.timeout.second", -1);
        if (loadTimeoutSecond <= 0) {
            loadTimeoutSecond = getInt("load.timeout.second", 20);
        }
        return loadTimeoutSecond * 1000;
    }

    public boolean isLoadProtectEnabled(int from) {
        return getInt(from + ".l.p.e", 0) == 1;
    }

    public int getRequestCount(int from) {
        return getInt(from + ".request.count", 1);
    }

    public int getCountMax(int key, int defaultValue) {
        return getInt(key + ".count.max", defaultValue);
    }

    /**
     * The stored int is widened to long, while the default is passed in as an int.
     */
    public long getDisplayInterval(int key, int value) {
        return getInt(key + ".display.interval", value);
    }

    public int getPosition(int key, int pos) {
        return getInt(key + ".position", pos);
    }

}
