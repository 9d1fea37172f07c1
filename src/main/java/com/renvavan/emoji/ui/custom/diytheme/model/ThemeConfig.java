/*
 * Holds one custom theme's settings: identity and title, thumbnail, icon and wallpaper paths, icon
 * colors, wallpaper opacity, a blend flag, corner radius, background and text colors, and gravity.
 * Field initializers supply defaults, which the no-argument constructor keeps and the full
 * constructor overwrites. equals compares every field, but is looser for the id and name.
 */
package com.renvavan.emoji.ui.custom.diytheme.model;

import android.text.TextUtils;
import android.view.Gravity;

import com.renvavan.emoji.app.AppApplication;

import java.util.Arrays;

/**
 * <p/>
 * 自定义主题配置基础类
 */
public class ThemeConfig {
    // 主题的唯一id
    private Long themeId;

    // 主题的title
    private String name;

    // 主题的名字
    private String title;

    // 缩略图地址
    private String thumbnailPath;

    // 表情图标和组图标图片的默认路径
    private String iconPath;

    // 图标颜色配置
    private int[] colors = new int[]{0xFFFF9153, 0xFFFBD031};

    // 壁纸透明度
    private int opacity = 50;

    // 是否开启图片颜色混合, 默认开启
    private boolean enabled = true;

    // 圆角背景
    private int cornerRadius = org.uma.util.DisplayUtils.dpToPx(AppApplication.getAppContext(), 6.0f);

    // 表情底色
    private int backgroundColor = 0xFFFFFFFF;

    // 对齐方式,默认左上角
    private int gravity = Gravity.TOP | Gravity.LEFT;

    // 文字颜色
    private int textColor = 0xFFFFFFFF;

    // 壁纸背景
    private String wallpaperPath;

    /**
     * Keeps every default: two icon colors, opacity 50, blending on, white background and text,
     * top-left gravity, and a 6dp radius converted through the application context, which must
     * exist whenever any instance is built.
     */
    public ThemeConfig() {

    }

    /**
     * Field initializers still run first, so this constructor also needs the application context;
     * the colors array is stored as given, not copied.
     */
    public ThemeConfig(Long themeId, String name, String title,
                       String thumbnailPath, String iconPath, int[] colors,
                       int opacity, boolean enabled, int cornerRadius,
                       int backgroundColor, int gravity, String wallpaperPath,
                       int textColor) {
        this.themeId = themeId;
        this.name = name;
        this.title = title;
        this.thumbnailPath = thumbnailPath;
        this.iconPath = iconPath;
        this.colors = colors;
        this.opacity = opacity;
        this.enabled = enabled;
        this.cornerRadius = cornerRadius;
        this.backgroundColor = backgroundColor;
        this.gravity = gravity;
        this.wallpaperPath = wallpaperPath;
        this.textColor = textColor;
    }

    public Long getThemeId() {
        return themeId;
    }

    public void setThemeId(Long themeId) {
        this.themeId = themeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Returns the stored array itself, so changing its elements changes this config and the result
     * of equals.
     */
    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getOpacity() {
        return opacity;
    }

    /**
     * No range check is made; any int is stored.
     */
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String getWallpaperPath() {
        return wallpaperPath;
    }

    public void setWallpaperPath(String wallpaperPath) {
        this.wallpaperPath = wallpaperPath;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Primitive fields are checked first, then references; the getClass test means a subclass
     * instance never equals a plain ThemeConfig.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ThemeConfig that = (ThemeConfig) o;

        if (opacity != that.opacity) {
            return false;
        }
        if (enabled != that.enabled) {
            return false;
        }
        if (cornerRadius != that.cornerRadius) {
            return false;
        }
        if (backgroundColor != that.backgroundColor) {
            return false;
        }
        if (gravity != that.gravity) {
            return false;
        }
        if (textColor != that.textColor) {
            return false;
        }
        // The id rejects only when both sides are non-null and differ, so a null on either side
        // matches any id; e.g. ids null and 5 with all else equal give true. The name check below
        // follows the same rule.
        if (themeId != null && that.themeId != null && !themeId.equals(that.themeId)) {
            return false;
        }
        if (name != null && that.name != null && !name.equals(that.name)) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, but null and an empty string as different.
        if (!TextUtils.equals(this.title, that.title)) {
            return false;
        }
        if (!TextUtils.equals(this.thumbnailPath, that.thumbnailPath)) {
            return false;
        }
        if (!TextUtils.equals(this.iconPath, that.iconPath)) {
            return false;
        }
        // Arrays.equals compares element by element in order, and two null arrays match.
        if (!Arrays.equals(colors, that.colors)) {
            return false;
        }
        if (!TextUtils.equals(this.wallpaperPath, that.wallpaperPath)) {
            return false;
        }
        return true;
    }
}
