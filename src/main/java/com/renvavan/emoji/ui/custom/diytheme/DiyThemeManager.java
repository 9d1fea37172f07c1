/*
 * Collects the choices for a custom keyboard theme in one ThemeConfig held by a lazily created
 * singleton, and the setters only write its fields. saveTheme then writes a JPEG preview of the
 * snapshot into a "custom_theme" storage folder. It either splits the background image into two
 * JPEGs or shifts the lightness of the colors, then applies and launches the theme and keeps the
 * preview path. It ends by storing the config in the database and clearing the singleton, so the
 * next getInstance starts a new theme.
 */
package com.renvavan.emoji.ui.custom.diytheme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.eltalor.common.base.holder.TagHolder;
import com.eltalor.common.utils.BitmapUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.util.AppPrefs;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.theme.CustomThemeConfig;
import com.renvavan.emoji.handpaint.core.DatabaseManager;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.settings.SettingsPrefs;
import com.renvavan.emoji.input.helper.ScreenUtils;
import com.renvavan.emoji.ui.custom.diytheme.model.ThemeConfig;
import com.renvavan.emoji.ui.home.theme.ThemeLauncher;
import com.renvavan.emoji.utils.StoragePathUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DiyThemeManager {
    private static DiyThemeManager instance;
    private ThemeConfig themeData;

    private DiyThemeManager() {
        themeData = new ThemeConfig();
    }

    /**
     * Double-checked lock creates the manager, with an empty ThemeConfig, only while none exists.
     */
    public static DiyThemeManager getInstance() {
        if (instance == null) {
            synchronized (DiyThemeManager.class) {
                if (instance == null) {
                    instance = new DiyThemeManager();
                }
            }
        }
        return instance;
    }

    /**
     * A background image path and a color set exclude each other: setting one clears the other, and
     * saveTheme branches on whether the name is empty.
     */
    public void setBackgroundImagePath(String path) {
        themeData.setColors(null);
        themeData.setName(path);
    }

    /**
     * Clearing the name sends saveTheme into the color branch, which changes the lightness of this
     * array in place.
     */
    public void setColors(int... colors) {
        themeData.setName(null);
        themeData.setColors(colors);
    }

    /**
     * The level is kept in the config's opacity field. saveTheme reads -1 as no change, and
     * otherwise a level from 0 (black) through 50 (unchanged) to 100 (white).
     */
    public void setBackgroundBrightness(int brightness) {
        themeData.setOpacity(brightness);
    }

    /**
     * A radius of -1 means no border and turns the flag off; any other radius turns it on.
     */
    public void setKeyCornerRadius(int radius) {
        themeData.setEnabled(radius != -1);
        themeData.setCornerRadius(radius);
    }

    public void setKeyBackgroundColor(int color) {
        themeData.setBackgroundColor(color);
    }

    public void setKeyBackgroundAlpha(int alpha) {
        themeData.setGravity(alpha);
    }

    /**
     * The font path is kept in the config's wallpaper path field; a non-empty value makes
     * saveTheme switch off the custom font reset setting.
     */
    public void setFontPath(String path) {
        themeData.setWallpaperPath(path);
    }

    public void setKeyColor(int color) {
        themeData.setTextColor(color);
    }

    ThemeConfig getThemeData() {
        return themeData;
    }

    /**
     * Both bitmaps are recycled before this returns, so callers must not draw them afterwards. An
     * IOException from creating or writing a file reaches the caller before the theme is applied
     * or stored.
     */
    void saveTheme(Bitmap snapshotBitmap, Bitmap backgroundBitmap) throws IOException {
        File customDir = new File(StoragePathUtils.getStoragePath(), "custom_theme");
        String iconPath = UUID.randomUUID() + "theme_preview.jpg";
        if (!customDir.exists()) {
            customDir.mkdirs();
        }
        File iconFile = new File(customDir, iconPath);
        if (!iconFile.exists()) {
            iconFile.createNewFile();
        }
        FileOutputStream iconOut = new FileOutputStream(iconFile);
        snapshotBitmap.compress(Bitmap.CompressFormat.JPEG, 100, iconOut);
        iconOut.flush();
        iconOut.close();

        if (!TextUtils.isEmpty(themeData.getName())) {
            String imagePathOne = UUID.randomUUID() + ".jpg";
            String imagePathTwo = UUID.randomUUID() + "keyboard_background.jpg";
            File keyboardFileOne = new File(customDir, imagePathOne);
            File keyboardFileTwo = new File(customDir, imagePathTwo);
            if (!keyboardFileOne.exists()) {
                keyboardFileOne.createNewFile();
            }
            if (!keyboardFileTwo.exists()) {
                keyboardFileTwo.createNewFile();
            }
            // Split the background image into the suggestion strip part and the key area part.
            int width = backgroundBitmap.getWidth();
            // Scales the suggestion strip height from screen pixels to bitmap pixels: a 540 px
            // wide image, a 120 px strip and a 1080 px screen give 540 * 120 / 1080 = 60 rows. The
            // result must be below the image height for the second crop to be valid.
            float suggestionHeight = (float) width * ResourceUtils.getDimension(R.dimen.suggestions_strip_height);
            int height = (int) (suggestionHeight / ScreenUtils.getScreenWidth(AppApplication.getAppContext().getResources()));

            Bitmap bitmapOne = Bitmap.createBitmap(backgroundBitmap, 0, 0, width, height);
            Bitmap bitmapTwo = Bitmap.createBitmap(backgroundBitmap, 0, height,
                    width, backgroundBitmap.getHeight() - height);
            FileOutputStream keyboardOutOne = new FileOutputStream(keyboardFileOne);
            bitmapOne.compress(Bitmap.CompressFormat.JPEG, 100, keyboardOutOne);
            keyboardOutOne.flush();
            keyboardOutOne.close();
            BitmapUtils.recycleBitmaps(bitmapOne);
            FileOutputStream keyboardOutTwo = new FileOutputStream(keyboardFileTwo);
            bitmapTwo.compress(Bitmap.CompressFormat.JPEG, 100, keyboardOutTwo);
            keyboardOutTwo.flush();
            keyboardOutTwo.close();
            BitmapUtils.recycleBitmaps(bitmapTwo);

            // The strip image path goes into the thumbnail field and the key area path into the
            // title field.
            themeData.setThumbnailPath(keyboardFileOne.getAbsolutePath());
            themeData.setTitle(keyboardFileTwo.getAbsolutePath());
        } else {
            // Shift the lightness of the preset colors by the chosen level.
            if (getInstance().getThemeData().getOpacity() != -1) {
                int[] colors = getInstance().getThemeData().getColors();
                int opacity = getInstance().getThemeData().getOpacity();
                for (int i = 0, length = colors.length; i < length; i++) {
                    float[] hsv = new float[3];
                    android.support.v4.graphics.ColorUtils.colorToHSL(colors[i], hsv);
                    // At 50 or below, lightness shrinks toward 0 in proportion: level 25 turns 0.6
                    // into 0.6 - 0.6 * 25 / 50 = 0.3, and level 0 gives 0.
                    if (opacity <= 50) {
                        hsv[2] -= (hsv[2] * (50.0F - (float) opacity)) / 50.0F;
                    } else {
                        // Above 50, lightness moves toward 1 by the share (level - 50) / 50 of the
                        // gap: level 75 turns 0.6 into 0.6 + 0.4 * 25 / 50 = 0.8, and level 100
                        // gives 1.
                        hsv[2] += ((1.0F - hsv[2]) * (50.0F - (float) (100 - opacity))) / 50.0F;
                    }
                    colors[i] = android.support.v4.graphics.ColorUtils.HSLToColor(hsv);
                }
            }
        }
        themeData.setIconPath(iconFile.getAbsolutePath());
        CustomThemeConfig.applyTheme(themeData);
        if (!TextUtils.isEmpty(themeData.getWallpaperPath())) {
            SharedPreferences defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                    AppApplication.getAppContext());
            SettingsPrefs.setCustomFontReset(defaultSharedPrefs, false);
        }
        TagHolder holder = new TagHolder(19);
        EventBus.getDefault().post(holder);
        BitmapUtils.recycleBitmaps(snapshotBitmap, backgroundBitmap);
        System.gc();
        Context context = AppApplication.getAppContext();
        // Integer.valueOf throws NumberFormatException if the resource string is not a whole
        // number; applyTheme parses the same string as the theme id.
        int customThemeIndex = Integer.valueOf(ResourceUtils.getString(R.string.config_custom_keyboard_theme_index));
        String themeName = ResourceUtils.getString(R.string.layout_customize);
        ThemeLauncher.applyTheme(customThemeIndex, themeName, context.getPackageName());
        AppPrefs.putString(context, "custom_theme_previews_path", iconFile.getAbsolutePath());
        AppPrefs.setThemeRefreshed(true);

        // Must stay last, because applyTheme stores the config and then clears it through reset.
        applyTheme();
    }

    private void applyTheme() {
        themeData.setThemeId(Long.valueOf(ResourceUtils.getString(R.string.config_custom_keyboard_theme_index)));
        DatabaseManager manager = DatabaseManager.getInstance(AppApplication.getAppContext());
        manager.getDao().insertOrReplace(themeData);
        reset();
    }

    /**
     * Nulls both the config and the singleton. Later work must go through getInstance, because a
     * kept reference now holds no config and its setters would throw.
     */
    public void reset() {
        themeData = null;
        instance = null;
    }

}
