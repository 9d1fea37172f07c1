package com.renvavan.emoji.common.weiget.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * A rounded rectangle outlined in the given colour, with a clear inside.
 */
public class RoundRectDrawable extends GradientDrawable {

    public RoundRectDrawable(Context context, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        setShape(RECTANGLE);
        setColor(Color.TRANSPARENT);
        setCornerRadius(4 * density);
        setStroke(Math.max(1, Math.round(density)), color);
    }
}
