/*
 * Extends TextView with per-side forced sizes and an optional SRC_ATOP tint for the compound
 * drawables, read from XML attributes into drawableSizes and tintColor. The overridden
 * setCompoundDrawables applies them on every call. The super constructor sets the XML drawables
 * before these fields exist, so applyAttributes passes the current drawables through
 * setCompoundDrawables again once the attributes are read.
 */
package com.eltalor.common.view.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrifen.social.AppResources;

/**
 * A custom TextView that allows forcing of the drawable frame size.
 * Also supports tinting of the drawables.
 */
public class EnhancedTextView extends TextView {
    /**
     * Rows follow the left, top, right, bottom order of getCompoundDrawables; column 0 is the
     * width attribute and column 1 the height.
     */
    private static final int[][] drawableSizeIds = {
            {
                AppResources.Styleable.EnhancedTextView_drawableLeftWidth,
                AppResources.Styleable.EnhancedTextView_drawableLeftHeight
            }, {
                AppResources.Styleable.EnhancedTextView_drawableTopWidth,
                AppResources.Styleable.EnhancedTextView_drawableTopHeight
            }, {
                AppResources.Styleable.EnhancedTextView_drawableRightWidth,
                AppResources.Styleable.EnhancedTextView_drawableRightHeight
            }, {
                AppResources.Styleable.EnhancedTextView_drawableBottomWidth,
                AppResources.Styleable.EnhancedTextView_drawableBottomHeight
            }
    };
    /**
     * Forced size per side in pixels; a side is resized only when both its width and height are
     * above zero.
     */
    private final int[][] drawableSizes = {{0,0},{0,0},{0,0},{0,0}};
    /**
     * Zero means no tint, so a fully transparent tint color can't be requested.
     */
    private int tintColor;

    public EnhancedTextView(Context context) {
        super(context);
        // With no attributes applyAttributes does nothing, leaving no forced sizes and no tint.
        applyAttributes(context, null, 0);
    }

    public EnhancedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnhancedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

        if (attrs != null) {
            final TypedArray attributeArray = context.obtainStyledAttributes(attrs,
                    AppResources.Styleable.EnhancedTextView,
                    defStyleAttr,
                    0);
            tintColor = attributeArray.getColor(AppResources.Styleable.EnhancedTextView_drawableTint,
                    0);

            boolean setBounds = false;
            final Drawable[] drawables = getCompoundDrawables();
            int n = drawables == null ? 0 : drawables.length;
            for (int i = 0; i < n; ++i) {
                final int width = attributeArray.getDimensionPixelSize(drawableSizeIds[i][0], 0);
                final int height = attributeArray.getDimensionPixelSize(drawableSizeIds[i][1], 0);
                drawableSizes[i][0] = width;
                drawableSizes[i][1] = height;
                // A re-apply is needed only if some present drawable has a tint to take or a full
                // size; width 24 with height 0 counts as no size.
                if (drawables[i] != null && (tintColor != 0 || (height > 0 && width > 0))) setBounds = true;
            }
            if (setBounds) {
                // Re-apply the current drawables so the configured sizes and tint take effect.
                setCompoundDrawables(
                        drawables[0],
                        drawables[1],
                        drawables[2],
                        drawables[3]);
            }

            attributeArray.recycle();
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Called by the super constructor before the fields are initialized.
        if (drawableSizes == null) {
            super.setCompoundDrawables(left, top, right, bottom);
            return;
        }
        final Drawable[] drawables = { left, top, right, bottom };
        for (int i = 0; i < 4; ++i) {
            final Drawable drawable = drawables[i];
            if (drawable != null) {
                final int width = drawableSizes[i][0];
                final int height = drawableSizes[i][1];
                // A forced size replaces the bounds with 0, 0, width, height; otherwise the
                // drawable keeps the bounds it already has, which setCompoundDrawables uses as
                // given.
                if (height > 0 && width > 0) drawable.setBounds(0, 0, width, height);
                if (tintColor != 0) {
                    // mutate keeps the color filter from reaching other drawables that share this
                    // one's state, and the mutated instance is what gets passed up; SRC_ATOP
                    // paints the tint only over the drawable's existing pixels.
                    drawables[i] = drawable.mutate();
                    drawables[i].setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP));
                }
            }
        }
        super.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha by drawing directly instead of
        // through an offscreen layer.
        return false;
    }
}
