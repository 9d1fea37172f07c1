/*
 * Reads theme recommendation settings from "rtheme.prop": the service URL, an automatic time
 * value, the page limit and the theme version range. The instance is built lazily by getInstance
 * and replaced by reset when PropRefresher matches isRthemeFile. Each getter passes an inline
 * fallback.
 */
package com.renvavan.emoji.common.config;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

public class RthemeProp extends DefaultSettings {
    private static final String RTHEME_PROP_FILENAME = "rtheme.prop";

    private static final String KEY_RECOMMEND_URL = "recommend.theme.url";
    private static final String KEY_RECOMMEND_AUTOMATIC_TIME ="recommend.theme.automatic.time";
    /**
     * Same key text as HandPaintProp's page limit, but read from a different file, so the two
     * settings are independent.
     */
    private static final String KEY_PAGE_LIMIT = "p.l";  //拉取主题最大数

    private static final String KEY_THEME_VER_MIN = "theme.ver.min";
    private static final String KEY_THEME_VER_MAX = "theme.ver.max";

    private static RthemeProp instance;

    public static RthemeProp getInstance(Context context) {
        if (instance == null) {
            synchronized (RthemeProp.class) {
                if (instance == null) {
                    instance = new RthemeProp(context);
                }
            }
        }
        return instance;
    }

    private RthemeProp(Context context) {
        super(context, RTHEME_PROP_FILENAME);
    }

    public static void reset(Context context) {
        synchronized (RthemeProp.class) {
            instance = new RthemeProp(context);
        }
    }

    public static boolean isRthemeFile(String filename) {
        return TextUtils.equals(RTHEME_PROP_FILENAME, filename);
    }

    public String getRecommendUrl() {
        return getString(KEY_RECOMMEND_URL, "http://keyboard.api.sample.example/v1");
    }


    public int getRecommendAutomaticTime() {
        return getInt(KEY_RECOMMEND_AUTOMATIC_TIME, 12);
    }

    public int getPageLimit() {
        int value = getInt(KEY_PAGE_LIMIT, 10);
        // Only negative values fall back to 10; 0 is returned unchanged.
        if (value < 0) return 10;
        return value;
    }

    public int getMinThemeVersion() {
        return getInt(KEY_THEME_VER_MIN, 1);
    }

    public int getMaxThemeVersion() {
        // With no maximum set, the minimum is reused: a minimum of 2 gives the range 2 to 2.
        return getInt(KEY_THEME_VER_MAX, getMinThemeVersion());
    }
}
