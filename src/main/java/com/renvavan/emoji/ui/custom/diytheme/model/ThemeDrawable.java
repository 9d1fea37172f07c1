/*
 * Mutable holder pairing an int identifier with a drawable and a selected flag; its fields are
 * public and read or set directly.
 */
package com.renvavan.emoji.ui.custom.diytheme.model;

import android.graphics.drawable.Drawable;

public class ThemeDrawable {
    // 标识id
    public int resourceId;
    // 表情包图标
    public Drawable drawable;
    // 是否选中
    public boolean selected;

    public ThemeDrawable() {

    }

    public ThemeDrawable(int resourceId, Drawable drawable) {
        this.resourceId = resourceId;
        this.drawable = drawable;
    }
}
