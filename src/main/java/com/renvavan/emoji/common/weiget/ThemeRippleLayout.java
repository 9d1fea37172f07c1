/*
 * A MaterialRippleLayout whose ripple colour comes from the current theme: the constructor reads
 * the uniformHighlightColor resource id from the ToolContentUniform style and resolves it through
 * ThemeResources.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eltalor.common.view.weiget.MaterialRippleLayout;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.theme.ThemeResources;

public class ThemeRippleLayout extends MaterialRippleLayout {
    public ThemeRippleLayout(Context context) {
        this(context, null, 0);
    }

    public ThemeRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThemeRippleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute lookup falls back first to the toolContentUniformStyle theme attribute and
        // then to the ToolContentUniform style.
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ToolContentUniform, R.attr.toolContentUniformStyle,
                R.style.ToolContentUniform);
        // An absent attribute gives -1 as the id; that id and a second argument of -1 are then
        // passed to ThemeResources.getColor.
        int colorId = array.getResourceId(R.styleable.ToolContentUniform_uniformHighlightColor, -1);
        array.recycle();
        ThemeResources themeResources = ThemeResources.getInstance();
        int color = themeResources.getColor(colorId, -1);
        setRippleColor(color);
    }
}
