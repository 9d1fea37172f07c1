package com.renvavan.emoji.input.helper;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * The system's notification text style, so custom notification views match the shade.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static final class ThemeTextStyle {
        public final int textColor;
        /** Pixels. */
        public final float textSize;

        ThemeTextStyle(int textColor, float textSize) {
            this.textColor = textColor;
            this.textSize = textSize;
        }
    }

    /** The colour and size of a notification title. */
    public static ThemeTextStyle getNotificationTextStyle(Context context) {
        TypedArray a = null;
        try {
            a = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                    new int[]{android.R.attr.textSize, android.R.attr.textColor});
            float textSize = a.getDimension(0, 0f);
            int textColor = a.getColor(1, 0xff000000);
            return new ThemeTextStyle(textColor, textSize);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }
}
