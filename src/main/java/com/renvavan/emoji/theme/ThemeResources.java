/*
 * Serves keyboard colors, dimensions, integers, fractions, drawables and the key typeface from one
 * resource source: either this app's own resources or those of an installed theme plugin package.
 * getInstance builds the shared instance lazily from the saved layout index, setPlugin can replace
 * it, and release drops it. In plugin mode, each lookup turns an app resource id into its entry
 * name, resolves that name in the plugin and caches the resolved id; a failure falls back to the
 * caller's default. In app mode with the customize theme selected, colors and some drawables come
 * from CustomThemeConfig instead.
 */
package com.renvavan.emoji.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.FileUtils;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.keyboard.KeyboardController;
import com.renvavan.emoji.utils.AppInitializer;
import com.renvavan.emoji.utils.TypefaceLoader;

import java.util.WeakHashMap;

/**
 * Retrieve android theme resources, key typeface
 */
public class ThemeResources {
    /** theme's package name */
    private String packageName;

    /** is theme plugin */
    private boolean isPlugin;

    /** typeface */
    private Typeface typeface;

    /** default typeface */
    private Typeface defaultTypeface;

    /** theme resources */
    private Resources resources;

    /** instance */
    private static ThemeResources instance = null;
    /**
     * When true, a successful plugin font load in the constructor clears the custom-font-reset
     * setting and sets this flag back to false.
     */
    public static boolean needsFontReset = false;
    /**
     * Set to true when the saved plugin package cannot be found; this class never sets it back to
     * false.
     */
    public static boolean pluginMissing = false;

    /**
     * Maps entry names to the identifiers resolved in the plugin, including 0 for names the plugin
     * lacks, so each name is normally resolved only once. Keys are weakly held, so entries can
     * vanish and be resolved again.
     */
    private WeakHashMap<String, Integer> identifierCache = new WeakHashMap<String, Integer>();

    /**
     * Style from the last getTypeface call, which getCurrentTypeface reuses; it starts as NORMAL.
     */
    private int typefaceStyle = Typeface.NORMAL;

    /**
     * Index of the selected entry in KeyboardController.themes; isCustomTheme reads it.
     */
    public static int themeIndex = 0;

    /**
     * The length test runs first, so an index past the end returns false instead of throwing.
     */
    public static boolean isCustomTheme() {
        return themeIndex < KeyboardController.themes.length && KeyboardController.themes[themeIndex].styleRes == R.style.KeyboardTheme_Customize;
    }

    /**
     * @param packageName theme package name
     * @param isTheme is theme
     */
    private ThemeResources(String packageName, boolean isTheme) {
        // Resources are resolved once per instance. A plugin package name loads that package's
        // resources through createPackageContext; with no name, or when loading fails, the app's
        // own resources are used and isPlugin becomes false.
        this.packageName = packageName;
        this.isPlugin = isTheme;
        if (this.isPlugin && !TextUtils.isEmpty(this.packageName)) {
            if (resources == null) {
                try {
                    resources = AppApplication
                            .getAppContext().createPackageContext(packageName,
                                    Context.CONTEXT_INCLUDE_CODE
                                            | Context.CONTEXT_IGNORE_SECURITY)
                            .getResources();
                    if (resources == null) {
                        // no plugin resources, use the default theme resources
                        this.isPlugin = false;
                        resources = AppApplication.getAppContext()
                                .getResources();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // The saved selection points at a package that is no longer installed, so the
                    // stored plugin name is cleared, the stored layout is reset to the default
                    // index and pluginMissing is raised.
                    AppPrefs.putString(AppApplication
                            .getAppContext(),
                            "plugin_theme_package_name",
                            null);
                    AppPrefs.putString(
                            AppApplication.getAppContext(),
                            "pref_keyboard_layout_20110916",
                            ResourceUtils
                                    .getString(R.string.config_default_keyboard_theme_index));
                    pluginMissing = true;
                    // theme not found, use the default theme resources
                    this.isPlugin = false;
                    resources = AppApplication.getAppContext().getResources();
                } catch (Exception e) {
                    // plugin could not be loaded, use the default theme resources
                    this.isPlugin = false;
                    resources = AppApplication.getAppContext().getResources();
                }
            }
            // The font load runs only for a plugin that loaded. If the plugin lacks
            // fonts/theme.ttf, createFromAsset throws; the exception is ignored and typeface and
            // defaultTypeface stay null, which leads getTypeface to its other choices.
            if (this.isPlugin && resources != null) {
                try {
                    typeface = Typeface.createFromAsset(resources.getAssets(), "fonts/theme.ttf");
                    defaultTypeface = typeface;
                    if (needsFontReset) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppApplication
                                .getAppContext());
                        SettingsPrefs.setCustomFontReset(prefs, false);
                        needsFontReset = false;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // With no package name, or when not asked for a plugin, the app's own resources are
            // used.
            this.isPlugin = false;
            resources = AppApplication.getAppContext().getResources();
        }
    }

    /**
     * Drops the shared instance after clearing its id cache; the next getInstance rebuilds it from
     * the saved preferences.
     */
    public static void release() {
        if (instance != null) {
            instance.clearCache();
        }

        instance = null;
    }

    /**
     * Use customized theme
     */
    public static void setPlugin(String packageName, boolean isTheme) {
        // When the condition below fails, the existing instance and its identifier cache are kept.
        if (instance == null
                || !TextUtils.equals(packageName, instance.packageName)
                || isTheme == instance.isPlugin) {
            instance = new ThemeResources(packageName, isTheme);
        }
    }

    /**
     * get the singleton instance of ThemeResources
     *
     * @return ThemeResources with the current theme package resources.
     */
    public static synchronized ThemeResources getInstance() {
        // The rest of this method runs only while no instance exists, that is, on the first call
        // or after release.
        if (instance != null) {
            return instance;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppApplication.getAppContext());
        String defaultLayout = AppApplication.getAppContext()
                .getString(R.string.config_default_keyboard_theme_index);

        // A missing or empty saved layout is seeded with the configured default index on first run
        // and with index 0 otherwise, so the parse below always gets a value.
        if (TextUtils.isEmpty(prefs.getString("pref_keyboard_layout_20110916", null))) {
            if (AppInitializer.isFirstRun) {
                prefs.edit().putString("pref_keyboard_layout_20110916", defaultLayout).apply();
            } else {
                prefs.edit().putString("pref_keyboard_layout_20110916", String.valueOf(0)).apply();
            }
        }

        // Example: with five built-in themes, a saved "2" selects app resources, while a saved "5"
        // or higher reads the stored plugin package name and builds a plugin instance through
        // setPlugin.
        String currentTheme = prefs.getString("pref_keyboard_layout_20110916", defaultLayout);
        try {
            // A non-numeric value or a negative index leaves instance null, and the check below
            // then falls back to app resources.
            int layoutId = Integer.valueOf(currentTheme);
            if (layoutId >= 0) {
                if (layoutId < KeyboardController.themes.length) {
                    instance = new ThemeResources(null, false);
                } else {
                    String packageName = AppPrefs.getString(
                            AppApplication.getAppContext(),
                            "plugin_theme_package_name",
                            null);
                    // With no stored package name, the constructor falls back to app resources.
                    setPlugin(packageName, true);
                }
            }
        } catch (NumberFormatException nfe) {
        }
        if (instance == null) {
            instance = new ThemeResources(null, false);
        }

        return instance;
    }

    private void clearCache() {
        if (identifierCache != null) {
            identifierCache.clear();
        }
    }

    /**
     * get theme's package name.
     *
     * @return String
     */
    public String getPackageName() {
        return this.packageName;
    }

    /**
     * An empty name returns -1 without touching the cache. Any other name is resolved once and
     * cached, and Resources.getIdentifier yields 0 when the name is not found.
     */
    private int getIdentifier(String name, String defType, String defPackage) {
        if (TextUtils.isEmpty(name)) {
            return -1;
        }
        if (identifierCache.containsKey(name)) {
            return identifierCache.get(name);
        }
        int id = resources.getIdentifier(name, defType, defPackage);
        identifierCache.put(name, id);
        return id;
    }

    /**
     * Resolves again with the style from the last getTypeface call, or NORMAL if none has been
     * made.
     */
    public Typeface getCurrentTypeface() {
        return getTypeface(typefaceStyle);
    }

    /**
     * get typeface.
     *
     * @return Typeface object.
     */
    public Typeface getTypeface(int typeface) {
        // The style is stored first so that later getCurrentTypeface calls use it.
        typefaceStyle = typeface;
        Typeface tf = null;

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppApplication
                .getAppContext());
        // In both branches, an empty path or the plugin asset name fonts/theme.ttf counts as no
        // user font.
        String customFontPath = SettingsPrefs.getTypefaceFile(preferences);
        // The order depends on the global key-font setting. If pref_is_latest_key_font_from_global
        // exists and is false, the order is custom-theme font, then plugin font, then system
        // default when no user font is set, else user font. Otherwise the order is user font, then
        // custom-theme font, then plugin font, then system default.
        if (preferences.contains("pref_is_latest_key_font_from_global")
                && !SettingsPrefs.isLatestKeyFontFromGlobal(preferences)) {
            if (isCustomTheme() && !TextUtils.isEmpty(CustomThemeConfig.fontPath)) {
                tf = TypefaceLoader.getTypeface(AppApplication.getAppContext(), CustomThemeConfig.fontPath);
                this.typeface = tf;
            } else {
                if (this.defaultTypeface != null) {
                    tf = this.defaultTypeface;
                    this.typeface = tf;
                } else if (TextUtils.isEmpty(customFontPath) || TextUtils.equals(customFontPath, "fonts/theme.ttf")) {
                    tf = Typeface.defaultFromStyle(typefaceStyle);
                    this.typeface = tf;
                } else {
                    tf = TypefaceLoader.getTypeface(AppApplication.getAppContext(), customFontPath);
                    this.typeface = tf;
                }
            }
        } else {
            if (!TextUtils.isEmpty(customFontPath) && !TextUtils.equals(customFontPath, "fonts/theme.ttf")) {
                tf = TypefaceLoader.getTypeface(AppApplication.getAppContext(), customFontPath);
                this.typeface = tf;
            } else {
                if (isCustomTheme() && !TextUtils.isEmpty(CustomThemeConfig.fontPath)) {
                    tf = TypefaceLoader.getTypeface(AppApplication.getAppContext(), CustomThemeConfig.fontPath);
                    this.typeface = tf;
                } else {
                    if (this.defaultTypeface != null) {
                        tf = this.defaultTypeface;
                        this.typeface = tf;
                    } else {
                        tf = Typeface.defaultFromStyle(typefaceStyle);
                        this.typeface = tf;
                    }
                }
            }
        }

        // A branch that produced null, such as a null result from TypefaceLoader, falls back to
        // the system default for the stored style.
        if (tf == null) {
            tf = Typeface.defaultFromStyle(typefaceStyle);
        }

        return tf;
    }

    public Typeface getDefaultTypeface() {
        return defaultTypeface;
    }

    /**
     * get color.
     *
     * @param colorId color ID(resources)
     * @param defColor default color
     * @return int
     */
    public int getColor(int colorId, int defColor) {
        // Id 0 means no resource, so the default is returned without any lookup.
        if (colorId == 0) {
            return defColor;
        }
        // Plugin mode turns the app id into its entry name and resolves that name in the plugin
        // package. If the name is missing, the resolved id is 0, getColor throws and the default
        // is returned.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(colorId);
                int id = getIdentifier(entryName, "color", packageName);
                return resources.getColor(id);
            } catch (Exception e) {
            }
        } else {
            try {
                // The customize theme takes its colors from CustomThemeConfig; a NotFoundException
                // from either path returns defColor.
                if (isCustomTheme()) {
                    return getCustomColor(colorId);
                }
                return resources.getColor(colorId);
            } catch (Resources.NotFoundException e) {
                return defColor;
            }
        }
        // Reached only when the plugin lookup threw.
        return defColor;
    }

    /**
     * get dimension pixel offset.
     *
     * @param dimenId dimension ID
     * @param defValue default value
     * @return int
     */
    public int getDimensionOffset(int dimenId, int defValue) {
        if (dimenId == 0) {
            return defValue;
        }
        // Uses the same name translation as getColor. A pixel offset truncates, so for example
        // 10.6 px becomes 10.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(dimenId);
                int id = getIdentifier(entryName, "dimen", packageName);
                return resources.getDimensionPixelOffset(id);
            } catch (Exception e) {
            }
        } else {
            try {
                return resources.getDimensionPixelOffset(dimenId);
            } catch (Resources.NotFoundException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get dimension size.
     *
     * @param dimenId dimension size Id
     * @param defValue default dimension size
     * @return int
     */
    public int getDimensionSize(int dimenId, int defValue) {
        if (dimenId == 0) {
            return defValue;
        }
        // A pixel size rounds instead of truncating and keeps a non-zero value at least one pixel,
        // so 10.6 px becomes 11 and 0.3 px becomes 1.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(dimenId);
                int id = getIdentifier(entryName, "dimen", packageName);
                return resources.getDimensionPixelSize(id);
            } catch (Exception e) {
            }
        } else {
            try {
                return resources.getDimensionPixelSize(dimenId);
            } catch (Resources.NotFoundException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get dimension.
     *
     * @param dimenId dimension Id
     * @param defValue default dimension
     * @return float
     */
    public float getDimension(int dimenId, float defValue) {
        if (dimenId == 0) {
            return defValue;
        }
        // Returns the unrounded float in pixels, translating through the plugin as in getColor.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(dimenId);
                int id = getIdentifier(entryName, "dimen", packageName);
                return resources.getDimension(id);
            } catch (Exception e) {
            }
        } else {
            try {
                return resources.getDimension(dimenId);
            } catch (Resources.NotFoundException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get integer.
     *
     * @param intId integer resource ID
     * @param defValue default value
     * @return int
     */
    public int getInteger(int intId, int defValue) {
        if (intId == 0) {
            return defValue;
        }
        // Same plugin name translation as getColor, using the integer resource type.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(intId);
                int id = getIdentifier(entryName, "integer", packageName);
                return resources.getInteger(id);
            } catch (Exception e) {
            }
        } else {
            try {
                return resources.getInteger(intId);
            } catch (Resources.NotFoundException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get Fraction.
     *
     * @param id fraction resource id
     * @param base base value
     * @param denominator denominator
     * @param defValue default number
     * @return float
     */
    public float getFraction(int id, int base, int denominator, float defValue) {
        if (id == 0) {
            return defValue;
        }
        // base scales a plain percentage and denominator scales a parent-relative one; for
        // example, 50% with base 200 gives 100.0.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(id);
                int fid = getIdentifier(entryName, "fraction", packageName);
                return resources.getFraction(fid, base, denominator);
            } catch (Exception e) {
            }
        } else {
            try {
                return resources.getFraction(id, base, denominator);
            } catch (Resources.NotFoundException e) {
                return defValue;
            }
        }
        return defValue;
    }

    /**
     * get drawable.
     *
     * @param drawableId drawable resource ID
     * @return drawable
     */
    public Drawable getThemeDrawable(int drawableId, boolean isForceLoadPluginDrawable) {
        // Id 0 means no drawable and returns null.
        if (drawableId == 0) {
            return null;
        }
        // In plugin mode without forcing, a null result or a failed lookup falls back to the app's
        // own drawable for the same id. With forcing, a failed lookup or a null result returns
        // null.
        if (isPlugin) {
            try {
                Resources res = ResourceUtils.getResources();
                String entryName = res.getResourceEntryName(drawableId);
                int id = getIdentifier(entryName, "drawable", packageName);

                Drawable drawable = resources.getDrawable(id);

                return (!isForceLoadPluginDrawable && drawable == null)
                        ? AppApplication.getAppContext().getResources().getDrawable(drawableId)
                        : drawable;
            } catch (Exception e) {
                return isForceLoadPluginDrawable ?
                        null : AppApplication.getAppContext().getResources().getDrawable(drawableId);
            }
        } else {
            try {
                // For the customize theme, generated drawables come first, and the packaged
                // drawable is used when getCustomDrawable returns null.
                if (isCustomTheme()) {
                    Drawable d = getCustomDrawable(drawableId);
                    if (d != null) {
                        return d;
                    }
                }
                return resources.getDrawable(drawableId);
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Maps customize color ids to CustomThemeConfig values. Most return highlightColor directly;
     * some pass it, or the first background color, through ColorUtils.blendAlpha with 0x80 or
     * 0xB2. Any other id reads the color resource.
     */
    private int getCustomColor(int colorId) {
        switch (colorId) {
            case R.color.highlight_color_customize:
                return CustomThemeConfig.highlightColor;
            case R.color.highlight_translucent_color_customize:
                return ColorUtils.blendAlpha(CustomThemeConfig.highlightColor, 0x80);
            case R.color.uniform_highlight_color_customize:
                return CustomThemeConfig.highlightColor;
            case R.color.uniform_background_color_customize: {
                return ColorUtils.blendAlpha(CustomThemeConfig.backgroundColors[0], 0x80);
            }
            case R.color.smart_text_color_customize:
            case R.color.spacebar_text_color_customize:
            case R.color.typed_word_color_customize:
                return CustomThemeConfig.highlightColor;
            case R.color.smart_text_color_pressed_customize:
            case R.color.key_text_label_color_customize:
            case R.color.key_text_hint_color_customize:
                return ColorUtils.blendAlpha(CustomThemeConfig.highlightColor, 0xB2);
            case R.color.key_text_color_customize:
            case R.color.gesture_trail_color_customize:
            case R.color.key_functional_text_color_customize:
                return CustomThemeConfig.highlightColor;
        }
        return resources.getColor(colorId);
    }

    /**
     * Builds the keyboard background and the suggestion strip from CustomThemeConfig and tints the
     * listed icons with the key text color. Any other id returns null, so getThemeDrawable uses
     * the packaged drawable.
     */
    private Drawable getCustomDrawable(int drawableId) {
        if (R.drawable.keyboard_background_customize == drawableId) {
            // If the image file is gone, loadBitmapDrawable returns null and getThemeDrawable
            // falls back to the packaged background.
            if (CustomThemeConfig.hasKeyboardImage) {
                return loadBitmapDrawable(CustomThemeConfig.keyboardImagePath);
            }
            // Two or more colors form a top-to-bottom gradient, as the two default colors do, and
            // a single color becomes a flat fill.
            if (CustomThemeConfig.backgroundColors.length > 1) {
                return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, CustomThemeConfig.backgroundColors);
            }
            return new ColorDrawable(CustomThemeConfig.backgroundColors[0]);
        } else if (R.drawable.keyboard_suggest_strip_customize == drawableId) {
            if (CustomThemeConfig.hasKeyboardImage) {
                return loadBitmapDrawable(CustomThemeConfig.suggestStripImagePath);
            }

            // The strip is the first background color with a black layer of alpha 0x0C on top,
            // which makes it slightly darker.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                    new ColorDrawable(CustomThemeConfig.backgroundColors[0]),
                    new ColorDrawable(0x0C000000)
            });

            return layerDrawable;
        }

        // This id returns highlightColor unchanged, so -1 means highlightColor is 0xFFFFFFFF, the
        // opaque-white default; in that case the icons are left untinted and the packaged drawable
        // is used.
        final int color = getCustomColor(R.color.key_text_color_customize);
        if (color != -1) {
            switch (drawableId) {
                case R.drawable.sym_keyboard_delete_customize:
                case R.drawable.sym_keyboard_search_customize:
                case R.drawable.sym_keyboard_settings_customize:
                case R.drawable.sym_keyboard_shift_customize:
                case R.drawable.sym_keyboard_shifted_customize:
                case R.drawable.sym_keyboard_entry_customize:
                case R.drawable.sym_keyboard_smiley_customize:
                case R.drawable.sym_keyboard_space_customize:
                case R.drawable.sym_keyboard_language_switch_customize:
                case R.drawable.toolbar_emoji_normal_customize:
                case R.drawable.toolbar_closer_normal_customize:
                case R.drawable.toolbar_dmoticons_normal_customize:
                case R.drawable.toolbar_delete_normal_customize:
                case R.drawable.toolbar_gif_normal_customize:
                case R.drawable.toolbar_hand_paint_normal_customize:
                case R.drawable.toolbar_emoji_combo_normal_customize:
                case R.drawable.toolbar_theme_normal_customize:
                case R.drawable.toolbar_kbd_normal_customize:
                case R.drawable.toolbar_search_normal_customize:
                case R.drawable.toolbar_selector_normal_customize:
                case R.drawable.toolbar_toolbox_normal_customize:
                case R.drawable.back_toolbar_normal_customize:
                    return ColorUtils.tintDrawable(resources.getDrawable(drawableId), color);

                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Returns null for an empty path, a missing file or an exception while loading, which lets
     * callers fall back to another drawable.
     */
    private Drawable loadBitmapDrawable(String filename) {
        try {
            if (!TextUtils.isEmpty(filename) && FileUtils.exists(filename)) {
                return new BitmapDrawable(ResourceUtils.getResources(), filename);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * get drawable.
     *
     * @param drawableId drawable resource ID
     * @return drawable
     */
    public Drawable getDrawable(int drawableId) {
        // Not forced, so a plugin that lacks the drawable falls back to the app's own drawable.
        return getThemeDrawable(drawableId, false);
    }
}
