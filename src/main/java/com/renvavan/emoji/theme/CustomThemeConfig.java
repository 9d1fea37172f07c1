/*
 * Holds the settings of the user-built keyboard theme in static volatile fields, which
 * ThemeResources reads when it draws the customize theme. The static initializer loads the
 * keyboard and suggestion-strip image paths from AppPrefs. It then tries to load the ThemeConfig
 * row whose id is the config_custom_keyboard_theme_index string and, if that row exists, copies it
 * in through applyTheme. A failure in that lookup leaves the preference values and field defaults
 * in place.
 */
package com.renvavan.emoji.theme;

import android.graphics.Color;
import android.text.TextUtils;

import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.handpaint.core.DatabaseManager;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeConfig;

/**
 * Current settings of the user's customized keyboard theme.
 */
public class CustomThemeConfig {
    public static volatile boolean hasCustomBackground;
    public static volatile boolean hasKeyboardImage;
    /**
     * Default background until applyTheme runs: white with alpha 0x33.
     */
    public static volatile int backgroundColor = 0x33FFFFFF;
    public static final int[] defaultGradientColors = {0xFFFF9153, 0xFFFBD031};
    /**
     * Starts as the same array object as defaultGradientColors, not a copy.
     */
    public static volatile int[] backgroundColors = defaultGradientColors;
    public static volatile int highlightColor = 0xFFFFFFFF;
    public static volatile int keyOpacity = 20;
    public static volatile String keyboardImagePath;
    public static volatile String suggestStripImagePath;
    public static volatile String fontPath;

    static {
        String keyboardImage = AppPrefs.getString(AppApplication.getAppContext(), "custom_theme_keyboard_path", null);

        hasKeyboardImage = !TextUtils.isEmpty(keyboardImage);
        keyboardImagePath = keyboardImage;

        suggestStripImagePath = AppPrefs.getString(AppApplication.getAppContext(), "custom_theme_suggestions_strip_path", null);

        try {
            // A non-numeric index makes Long.valueOf throw NumberFormatException, and the empty
            // catch below absorbs it together with any database error.
            Long id = Long.valueOf(ResourceUtils.getString(R.string.config_custom_keyboard_theme_index));
            ThemeConfig theme = (ThemeConfig) DatabaseManager.getInstance(AppApplication.getAppContext())
                    .getDao().getThemeDao().load(id);
            if (theme != null) {
                applyTheme(theme);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies a ThemeConfig into the static fields using the getters as written: the background
     * alpha comes from getGravity, keyOpacity from getCornerRadius, the image paths from getTitle
     * and getThumbnailPath, and fontPath from getWallpaperPath.
     */
    public static void applyTheme(ThemeConfig theme) {
        hasCustomBackground = theme.isEnabled();
        highlightColor = theme.getTextColor();

        int[] keyboardBgTmp = ColorUtils.splitRgb(theme.getBackgroundColor());
        // Keeps the RGB components of the background color and replaces its alpha. For example,
        // RGB 0x112233 with getGravity() of 128 gives 0x80112233.
        backgroundColor = Color.argb(theme.getGravity(), keyboardBgTmp[0], keyboardBgTmp[1], keyboardBgTmp[2]);

        hasKeyboardImage = !TextUtils.isEmpty(theme.getName());
        // When an image is set, the gradient resets to the defaults, because getCustomDrawable
        // then draws the image instead of the colors.
        backgroundColors = hasKeyboardImage ? defaultGradientColors : theme.getColors();
        keyOpacity = theme.getCornerRadius();

        keyboardImagePath = theme.getTitle();
        suggestStripImagePath = theme.getThumbnailPath();
        fontPath = theme.getWallpaperPath();
    }
}
