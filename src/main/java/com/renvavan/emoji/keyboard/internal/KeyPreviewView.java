/*
 * Shows the enlarged preview of a pressed key, either its icon at the bottom or its label. A label
 * wider than the background's intrinsic width minus padding is squeezed with a horizontal text
 * scale. Labels that fit are remembered in a static set shared by all instances, so later binds
 * skip measuring them. setBackgroundState picks drawable states from the key's edge position and
 * from whether it has more keys.
 */
package com.renvavan.emoji.keyboard.internal;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.renvavan.emoji.input.R;
import com.renvavan.emoji.keyboard.EmojiKey;
import org.uma.util.DisplayUtils;

import java.util.HashSet;

public class KeyPreviewView extends TextView {
    /**
     * Entries were measured with the paint and background in use when they were added, so they
     * hold only while those stay the same.
     */
    private static final HashSet<String> fittedTexts = new HashSet();

    private final Rect paddingRect;

    // Background states indexed by edge position and whether the key has more keys
    private static final int[][][] backgroundStates = { { new int[0], { R.attr.state_has_morekeys } }, { { R.attr.state_left_edge }, { R.attr.state_left_edge, R.attr.state_has_morekeys } }, { { R.attr.state_right_edge }, { R.attr.state_right_edge, R.attr.state_has_morekeys } } };

    public KeyPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.paddingRect = new Rect();

        setGravity(Gravity.CENTER);
        setMinimumWidth(DisplayUtils.dpToPx(context, 50f));
    }

    public KeyPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static void clearFittedTexts() {
        fittedTexts.clear();
    }

    private static float measureTextWidth(String text, TextPaint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0.0F;
        }

        int n = text.length();
        float[] w = new float[n];
        // getTextWidths returns how many widths it wrote, and that count bounds the sum.
        n = paint.getTextWidths(text, 0, n, w);
        float width = 0.0F;
        for (int i = 0; i < n; i++) {
            width += w[i];
        }

        return width;
    }

    public void bindKey(EmojiKey key, KeyIconSet params, KeyDrawParams keyPreviewParams) {
        if (key.getIconId() != 0) {
            Drawable icon = key.getPreviewIcon(params);

            setCompoundDrawables(null, null, null, icon);
            setText(null);
        } else {
            setCompoundDrawables(null, null, null, null);
            // Colour, size and typeface are set before the label because setTextAndScaleX measures
            // with getPaint().
            setTextColor(keyPreviewParams.previewTextColor);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, key.getPreviewTextSize(keyPreviewParams));

            setTypeface(key.getPreviewTypeface(keyPreviewParams));

            setTextAndScaleX(key.getPreviewLabel());
        }
    }

    private void setTextAndScaleX(String text) {
        // The scale is reset first so that a cached or fitting label never keeps an earlier
        // squeeze.
        setTextScaleX(1.0F);
        setText(text);

        if (fittedTexts.contains(text)) {
            return;
        }

        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        background.getPadding(this.paddingRect);
        int availableWidth = background.getIntrinsicWidth() - this.paddingRect.left - this.paddingRect.right;

        float textWidth = measureTextWidth(text, getPaint());
        if (textWidth <= availableWidth) {
            fittedTexts.add(text);
        } else {
            // Example: 100 px available and 125 px of text give a scale of 0.8. Such labels are
            // not cached and are measured again on each bind.
            float scaleX = availableWidth / textWidth;
            setTextScaleX(scaleX);
        }
    }

    public void setBackgroundState(boolean hasMoreKeys, int edgeFlags) {
        Drawable background = getBackground();

        if (background == null) {
            return;
        }

        // edgeFlags must be 0, 1 or 2 (no edge, left edge, right edge); any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] states = backgroundStates[edgeFlags][(hasMoreKeys ? 1 : 0)];

        background.setState(states);
    }
}
