/*
 * Theme drawable that may also carry colors; the varargs constructor fixes resourceId at 2 and
 * stores the passed array itself, not a copy.
 */
package com.renvavan.emoji.ui.custom.diytheme.model;

import android.graphics.drawable.Drawable;

public class ThemeColorDrawable extends ThemeDrawable {
    public int[] colors;

    public ThemeColorDrawable(int resourceId, Drawable drawable) {
        this.resourceId = resourceId;
        this.drawable = drawable;
    }

    public ThemeColorDrawable(Drawable drawable, int... colors) {
        this.resourceId = 0X00000002; //2代表颜色
        this.colors = colors;
        this.drawable = drawable;
    }
}
