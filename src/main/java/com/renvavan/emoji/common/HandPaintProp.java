/*
 * Exposes hand-paint brush settings stored in "hand_paint.prop" through the inherited
 * DefaultSettings accessors, as one shared instance. getInstance builds that instance lazily under
 * a class lock. reset swaps in a fresh one so later callers read the reloaded file, and
 * isHandPaintFile lets the config refresher route a changed file name here.
 */
package com.renvavan.emoji.common;

import android.content.Context;
import android.text.TextUtils;

import org.d.identity.settings.DefaultSettings;

public class HandPaintProp extends DefaultSettings {
    private static final String HAND_PAIN_PROP_FILENAME = "hand_paint.prop";
    private static final String KEY_PAGE_LIMIT = "p.l";
    private static final String KEY_SERVER_URL = "s.u"; // 服务端手绘画笔数据url
    private static final int DEFAULT_PAGE_LIMIT = 10;
    private static final String DEFAULT_SERVER_URL = "http://keyboard.api.sample.example/v1/magic/getdata";

    private static HandPaintProp instance;

    public static HandPaintProp getInstance(Context context) {
        if (instance == null) {
            synchronized (HandPaintProp.class) {
                if (instance == null) {
                    instance = new HandPaintProp(context);
                }
            }
        }
        return instance;
    }

    private HandPaintProp(Context context) {
        super(context, HAND_PAIN_PROP_FILENAME);
    }


    /**
     * Replaces the instance unconditionally; code that kept the previous object keeps reading the
     * values it was built with.
     */
    public static void reset(Context context) {
        synchronized (HandPaintProp.class) {
            instance = new HandPaintProp(context);
        }
    }


    public static boolean isHandPaintFile(String filename) {
        return TextUtils.equals(HAND_PAIN_PROP_FILENAME, filename);
    }


    public int getPageLimit() {
        int value = getInt(KEY_PAGE_LIMIT, DEFAULT_PAGE_LIMIT);
        // Only negative values fall back to 10; a configured 0 is returned as is.
        if (value < 0) return DEFAULT_PAGE_LIMIT;
        return value;
    }

    public String getServerUrl() {
        return getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
    }
}
