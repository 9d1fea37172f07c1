/*
 * Decodes, rotates, scales, converts and recycles Android bitmaps through static helpers that keep
 * no state. decodeSampledBitmap reads only a resource's bounds first. It then derives a size limit
 * from the screen and its density and lets calculateInSampleSize choose a power-of-two reduction
 * before the real decode. rotateBitmap and drawableToBitmap paint onto a newly allocated bitmap
 * through a Canvas. scaleBitmap returns a scaled copy and recycles its input, so the caller gives
 * up the bitmap it passes in.
 */
package com.eltalor.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class BitmapUtils {
    private static final String TAG = "a";

    /**
     * Decodes the resource twice: a bounds-only pass learns its size, then a sampled pass uses an
     * inSampleSize that keeps the result near a square limit derived from the screen.
     */
    public static Bitmap decodeSampledBitmap(Context context, Resources res, int id) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource allocates no pixels and only fills outWidth
        // and outHeight, which calculateInSampleSize reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);

        // For example, an x size of 1080 on a 480 dpi screen gives a scale of 4 and a limit of 270
        // px for both width and height.
        int maxDimension = org.uma.util.DisplayUtils.getScreenSize(context).x / getDensityScale(context);
        options.inSampleSize = calculateInSampleSize(options, maxDimension, maxDimension);
        // Must be cleared again, otherwise the second decode would also return no pixels.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * Maps display density to a divisor: up to 240 dpi gives 1, up to 320 gives 2, anything higher
     * gives 4.
     */
    private static int getDensityScale(Context context) {
        //SUPPRESS CHECKSTYLE
        final int HDPI = 240;
        //SUPPRESS CHECKSTYLE
        final int XHDPI = 320;

        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= HDPI) {
            return 1;
        } else if (densityDpi <= XHDPI) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Returns 1 when the image already fits. Otherwise it doubles the factor while both halved
     * sides, divided by it, still exceed the request. For 2000x1500 against 270x270 the halves are
     * 1000 and 750, so the loop passes at 1 and 2 and stops at 4 because 1000/4 is 250, giving a
     * decode of about 500x375.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Output swaps width and height. The rotation is about the centre, then translated so the
     * source's top-left corner lands at destX/destY; 90 puts it at the top-right corner, 270 at the
     * bottom-left, every other angle at the bottom-right.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, source.getWidth() / 2f, source.getHeight() / 2f);
        float destX = 0, destY = 0;
        if (angle == 90) {
            destX = source.getHeight();
        } else if (angle == 270) {
            destY = source.getWidth();
        } else {
            destX = source.getHeight();
            destY = source.getWidth();
        }
        // values[2] and values[5] are where the rotation sends the source origin, and the
        // post-translation moves that point to destX/destY. For a 200x100 source at 90 degrees the
        // origin maps to (150, -50), the shift is (-50, 50), and the origin lands at (100, 0) of
        // the 100x200 output.
        float[] values = new float[9];
        matrix.getValues(values);
        float x1 = values[2];
        float y1 = values[5];
        matrix.postTranslate(destX - x1, destY - y1);

        // A new ARGB_8888 bitmap starts fully transparent, so any area the rotated source does not
        // cover stays transparent.
        Bitmap dest = Bitmap.createBitmap(
                source.getHeight(),
                source.getWidth(),
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, matrix, paint);
        return dest;
    }

    /**
     * Recycles each bitmap that is not already recycled, and a null array does nothing. Any
     * exception ends the loop quietly, leaving the remaining bitmaps untouched.
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        try {
            for (Bitmap bitmap : bitmaps) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Recycles the input after scaling, so callers must not use it again, unless the result is the
     * input itself (its own size). Returns null for a null input.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapOne, int newWidth, int newHeight) {
        if (bitmapOne == null) {
            return null;
        }
        int height = bitmapOne.getHeight();
        int width = bitmapOne.getWidth();
        // Scale factors are per axis, so aspect ratio is not kept: 200x100 to 100x100 gives 0.5
        // horizontally and 1.0 vertically.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // filter is false, so pixels are sampled without bilinear smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOne, 0, 0,
                width, height, matrix, false);
        // The identity check matters because createBitmap can hand back the same instance, which
        // must not be recycled before it is returned.
        if (resizedBitmap != bitmapOne && !bitmapOne.isRecycled()) {
            bitmapOne.recycle();
        }
        return resizedBitmap;
    }
    
    /**
     * Renders the drawable at exactly width x height. Opaque drawables get RGB_565, which uses
     * half the memory of ARGB_8888 but stores no alpha.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap;
        bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // setBounds makes the drawable fill the whole bitmap, and the caller's drawable keeps
        // these bounds afterwards.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

}
