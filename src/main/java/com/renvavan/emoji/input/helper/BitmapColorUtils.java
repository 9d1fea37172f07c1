package com.renvavan.emoji.input.helper;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a card's bottom bar after its cover image.
 */
public final class BitmapColorUtils {

    private BitmapColorUtils() {
    }

    /**
     * Gives the bottom view the average colour of the bitmap's bottom rows and the title a text
     * colour that reads on it (black on light, white on dark).
     */
    public static void loadAdapter(Bitmap bitmap, View bottomView, TextView titleView) {
        int color = averageBottomColor(bitmap);
        if (bottomView != null) {
            bottomView.setBackgroundColor(color);
        }
        if (titleView != null) {
            double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
            titleView.setTextColor(luminance > 0.5 ? Color.BLACK : Color.WHITE);
        }
    }

    private static int averageBottomColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int startY = height - Math.max(1, height / 5);
        int step = Math.max(1, width / 32);
        long r = 0, g = 0, b = 0, count = 0;
        for (int y = startY; y < height; y += Math.max(1, (height - startY) / 8)) {
            for (int x = 0; x < width; x += step) {
                int pixel = bitmap.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        if (count == 0) {
            return Color.BLACK;
        }
        return Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
    }
}
