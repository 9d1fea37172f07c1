/*
 * Maps the screen's densityDpi to level 1 up to 240, 2 up to 320, and 3 above; for example, 480
 * gives 3.
 */
package com.renvavan.emoji.stickers.util;

import android.content.Context;

public class DensityLevel {
    public static int getDensityLevel(Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return density <= 240 ? 1 : density <= 320 ? 2 : 3;
    }
}
