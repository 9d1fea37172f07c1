/*
 * Tints drawables and resource bitmaps, picks a readable foreground colour for a background
 * drawable, and does small colour-integer arithmetic. getContrastColor turns a colour, a
 * state-list colour or a bitmap into HSL, using Palette for bitmaps. pickContrastColor then maps
 * that HSL to opaque white or a dark grey. getTintedDrawable prefers a DrawableCompat tint and
 * falls back to tintResourceBitmap, which repaints a decoded bitmap through a colour matrix. None
 * of the methods keep state.
 */
package com.eltalor.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.graphics.Palette;

public class ColorUtils {
    //SUPPRESS CHECKSTYLE
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource. wrap lets setTint work through the support
        // library on older platform versions.
        Drawable tintDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(drawable.mutate());
        android.support.v4.graphics.drawable.DrawableCompat.setTint(tintDrawable, color);
        return tintDrawable;
    }

    /**
     * Keeps only the shape of the image: the matrix zeroes every source colour channel and puts in
     * the tint's red, green and blue, while alpha becomes the source alpha times the tint alpha
     * over 255. A half-transparent source pixel tinted with opaque red comes out half-transparent
     * red.
     */
    public static Bitmap tintResourceBitmap(Context context, int resId, int color) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), resId);
        ColorMatrix colorMatrix = new ColorMatrix();
        //SUPPRESS CHECKSTYLE
        colorMatrix.set(new float[] {
                0, 0, 0, 0, Color.red(color),
                0, 0, 0, 0, Color.green(color),
                0, 0, 0, 0, Color.blue(color),
                0, 0, 0, Color.alpha(color) / 255.0f, 0,
        });
        Bitmap tinted = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                original.getConfig());
        Canvas canvas = new Canvas(tinted);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(original, 0, 0, paint);
        return tinted;
    }

    //SUPPRESS CHECKSTYLE
    public static Drawable getTintedDrawable(Context context, int resId, int color) {
        Resources resources = context.getResources();
        // The bitmap fallback below is used only when getDrawable returns null.
        Drawable drawable = resources.getDrawable(resId);
        if (drawable != null) {
            return tintDrawable(drawable, color);
        }
        return new BitmapDrawable(resources, tintResourceBitmap(context, resId, color));
    }

    //SUPPRESS CHECKSTYLE
    public static int getContrastColor(Drawable drawable) {
        // -1 is the int for opaque white (0xFFFFFFFF), so a null drawable yields white.
        int contrastColor = -1;
        float[] hsl = new float[3];
        if (drawable == null) {
            return contrastColor;
        }
        if (drawable instanceof StateListDrawable) {
            // A StateListDrawable whose current state is not a ColorDrawable leaves hsl at zeros.
            if (drawable.getCurrent() instanceof ColorDrawable) {
                android.support.v4.graphics.ColorUtils.colorToHSL(((ColorDrawable) drawable.getCurrent()).getColor(), hsl);
            }
        } else if (drawable instanceof BitmapDrawable) {
            // Any failure while sampling the bitmap is swallowed, and hsl may then be left at
            // zeros, which pickContrastColor turns into white.
            try {
                extractDominantHsl(((BitmapDrawable) drawable).getBitmap(), hsl);
            } catch (Throwable e) {
                // Ignored
            }
        } else if (drawable instanceof ColorDrawable) {
            android.support.v4.graphics.ColorUtils.colorToHSL(((ColorDrawable) drawable).getColor(), hsl);
        }
        contrastColor = pickContrastColor(hsl);
        return contrastColor;
    }

    //SUPPRESS CHECKSTYLE
    private static int pickContrastColor(float[] hsl) {
        //SUPPRESS CHECKSTYLE
        final int hueCyanStart = 50;
        //SUPPRESS CHECKSTYLE
        final int hueCyanEnd = 190;
        //SUPPRESS CHECKSTYLE
        final double originLightThreshold = 0.8;
        //SUPPRESS CHECKSTYLE
        final double originSaturationThreshold = 0.2;
        // Hue is in degrees, and saturation and lightness are in 0..1. Inside [50, 190) only
        // lightness decides: below 0.8 gives white, otherwise dark grey. Outside it, saturation of
        // 0.2 or more gives white; less saturated colours give white below 0.8 lightness and dark
        // grey from 0.8 up. For example, (120, 0.5, 0.9) gives dark grey and (0, 0, 0) gives
        // white.
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        if (h >= hueCyanStart && h < hueCyanEnd && l < originLightThreshold) {
            return Color.parseColor("#FFFFFFFF");
        } else if ((h < hueCyanStart || h >= hueCyanEnd) && s >= originSaturationThreshold) {
            return Color.parseColor("#FFFFFFFF");
        } else if ((h < hueCyanStart || h >= hueCyanEnd) && s < originSaturationThreshold && l < originLightThreshold) {
            return Color.parseColor("#FFFFFFFF");
        } else if (h >= hueCyanStart && h < hueCyanEnd && l >= originLightThreshold) {
            return Color.parseColor("#FF444444");
        } else if ((h < hueCyanStart || h >= hueCyanEnd) && s < originSaturationThreshold && l >= originLightThreshold) {
            return Color.parseColor("#FF444444");
        }
        return -1;
    }

    /**
     * Fills hsl from the vibrant swatch, or from the centre pixel when there is no swatch.
     */
    private static void extractDominantHsl(Bitmap bitmap, float[] hsl) {
        // generate() runs the palette analysis synchronously on the calling thread.
        Palette.Swatch swatch = Palette.from(bitmap).generate().getVibrantSwatch();
        if (swatch != null) {
            System.arraycopy(swatch.getHsl(), 0, hsl, 0, hsl.length);
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Integer halving picks pixel (50, 25) in a 101x51 bitmap.
            int centerPixel = bitmap.getPixel(width / 2, height / 2);
            android.support.v4.graphics.ColorUtils.colorToHSL(centerPixel, hsl);
        }
    }

    //SUPPRESS CHECKSTYLE
    public static boolean isTransparent(int color) {
        // Any alpha below 255 counts, so an alpha of 0xFE is already treated as transparent.
        return Color.alpha(color) != 255;
    }

    public static Drawable cloneDrawable(Drawable d) {
        // newDrawable returns a separate drawable that shares the constant state. Without one, the
        // very same instance is returned, not a copy.
        if (d.getConstantState() != null) {
            return d.getConstantState().newDrawable();
        }
        return d;
    }

    public static int[] splitRgb(int color) {
        //SUPPRESS CHECKSTYLE
        final int red = 0xff0000;
        //SUPPRESS CHECKSTYLE
        final int green = 0xff00;
        //SUPPRESS CHECKSTYLE
        final int blue = 0xff;
        // For 0xFF336699 this yields {51, 102, 153}; the alpha byte is masked away.
        return new int[] {(red & color) >> 16, (green & color) >> 8, blue & color};
    }



    //SUPPRESS CHECKSTYLE
    public static int blendAlpha(int color, int alpha) {
        //SUPPRESS CHECKSTYLE
        final int intMax = 255;
        //SUPPRESS CHECKSTYLE
        final int sizeFeild = 8;
        // Scales alpha as (alpha + (alpha >> 7)) * 255 >> 8, so 255 stays 255, 128 stays 128 and
        // 64 becomes 63, then shifts it into the top byte. color << 8 >>> 8 clears the colour's
        // own alpha and keeps its RGB.
        alpha = (alpha + (alpha >> 7)) * intMax >> sizeFeild << 24 | color << 8 >>> 8;

        return color != alpha ? alpha : color;
    }

}
