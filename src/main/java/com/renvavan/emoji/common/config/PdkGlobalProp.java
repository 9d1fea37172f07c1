/*
 * Reads "pdk_global.prop" for the GIF service base URL and cache lifetime, an uninstall page URL,
 * two sample rates, a fetch interval and the name of a header. getInstance builds one instance
 * lazily, and reset replaces it when PropRefresher matches isPdkGlobalFile. Each getter passes its
 * own fallback to the inherited accessor.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

public class PdkGlobalProp extends DefaultSettings {
    private static final String PDK_GLOBAL_PROP_FILENAME = "pdk_global.prop";
    private static final String KEY_EMOJI_GIF_URL = "emoji.gif.url";
    private static final String DEFAULT_EMOJI_GIF_URL = "http://api.giphy.com/v1/";
    /**
     * The key is spelled "chche" and must stay that way to match the key in the file.
     */
    private static final String KEY_EMOJI_GIF_CACHE_HOUR = "emoji.gif.chche.hour";
    private static final String KEY_U_F_URL = "u.f.url";
    private static final String DEFAULT_U_F_URL = "http://static.update.sample.example/sample/fe/uninstall.html";
    private static final String KEY_U_P_R_U_R = "u.p.r.u.r";
    private static final int DEFAULT_U_P_R_U_R = -1;
    private static final String KEY_S_W_S_U_R = "s.w.s.u.r";
    private static final int DEFAULT_S_W_S_U_R = 20;
    private static final String KEY_S_F_I_T_N = "s.f.i.t.n";
    private static final long DEFAULT_S_F_I_T_N = 60L;

    private static PdkGlobalProp instance;

    public static PdkGlobalProp getInstance(Context context) {
        if (instance == null) {
            synchronized (PdkGlobalProp.class) {
                if (instance == null) {
                    instance = new PdkGlobalProp(context);
                }
            }
        }
        return instance;
    }

    private PdkGlobalProp(Context context) {
        super(context, PDK_GLOBAL_PROP_FILENAME);
    }

    public static void reset(Context context) {
        synchronized (PdkGlobalProp.class) {
            instance = new PdkGlobalProp(context);
        }
    }

    public static boolean isPdkGlobalFile(String filename) {
        return TextUtils.equals(PDK_GLOBAL_PROP_FILENAME, filename);
    }

    public String getGifUrl() {
        return getString(KEY_EMOJI_GIF_URL, DEFAULT_EMOJI_GIF_URL);
    }

    public String getUninstallUrl() {
        return getString(KEY_U_F_URL, DEFAULT_U_F_URL);
    }

    public int getInputLogSampleRate() {
        return getInt(KEY_U_P_R_U_R, DEFAULT_U_P_R_U_R);
    }

    public int getWordSearchSampleRate() {
        return getInt(KEY_S_W_S_U_R, DEFAULT_S_W_S_U_R);
    }

    public long getFetchInterval() {
        long interval = getLong(KEY_S_F_I_T_N, DEFAULT_S_F_I_T_N);
        // Negative values clamp to 0; the fallback of 60 passes unchanged.
        return interval < 0 ? 0 : interval;
    }

    public long getGifCacheDurationMillis() {
        int hour = getInt(KEY_EMOJI_GIF_CACHE_HOUR, 6);
        // The product is computed in int and then widened to long; the fallback of 6 hours gives
        // 21,600,000 ms.
        return hour * 60 * 60 * 1000;
    }

    public String getEtagHeaderName() {
        // Key and fallback are inline; with no value set, the header name is "ETag".
        return getString("m.d.t", "ETag");
    }
}
