package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import org.uma.ContextHolder;

/**
 * Sizes of the keyboard area. The keyboard spans the display width; its height (without the
 * suggestion strip) is the one the size adjuster saved for the current orientation
 * (pref_adjuster_new_height_vertical / _horizontal, in pixels), else a fraction of the display
 * height.
 */
public final class ScreenUtils {

    private static final float DEFAULT_HEIGHT_FRACTION_PORTRAIT = 0.36f;
    private static final float DEFAULT_HEIGHT_FRACTION_LANDSCAPE = 0.5f;

    private ScreenUtils() {
    }

    public static int getScreenWidth(Resources res) {
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getKeyboardWidth(Resources res) {
        return getScreenWidth(res);
    }

    public static int getKeyboardHeight(Resources res) {
        int saved = getSavedKeyboardHeight(res);
        return saved > 0 ? saved : getDefaultKeyboardHeight(res);
    }

    public static int getDefaultKeyboardHeight(Resources res) {
        float fraction = isLandscape(res) ? DEFAULT_HEIGHT_FRACTION_LANDSCAPE : DEFAULT_HEIGHT_FRACTION_PORTRAIT;
        return (int) (res.getDisplayMetrics().heightPixels * fraction);
    }

    /**
     * Scales the adjuster's size bounds to the orientation: 1 in portrait, the display's
     * height-to-width ratio in landscape.
     */
    public static float getHeightScale(Resources res) {
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        return height >= width ? 1f : (float) height / width;
    }

    /** The side of the square the enter-key emoji fan may use: half the keyboard width. */
    public static int getMaxPanelSize(Resources res) {
        return getKeyboardWidth(res) / 2;
    }

    /** Tool panels cover the keyboard area below the toolbar. */
    public static int getPanelWidth(Resources res) {
        return getKeyboardWidth(res);
    }

    public static int getPanelHeight(Resources res) {
        return getKeyboardHeight(res);
    }

    private static boolean isLandscape(Resources res) {
        return res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static int getSavedKeyboardHeight(Resources res) {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        String key = isLandscape(res) ? "pref_adjuster_new_height_horizontal" : "pref_adjuster_new_height_vertical";
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }
}
