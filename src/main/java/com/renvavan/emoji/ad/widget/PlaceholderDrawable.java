/*
 * Draws a placeholder picture: a light grey fill with the default placeholder icon centred
 * horizontally near the top. The picture is rendered into a cached bitmap whenever the bounds
 * change, or on the first draw if no bitmap exists yet. draw only copies that bitmap, applying
 * alpha and colour filter through the field paint.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.renvavan.emoji.input.R;

import org.uma.ContextHolder;
import org.uma.util.DisplayUtils;

public class PlaceholderDrawable extends Drawable {
    private Paint paint = new Paint();
    private Canvas canvas = new Canvas();
    private Bitmap bitmap;
    private Context context;

    public PlaceholderDrawable(Context ctx){
        context = ctx;
    }

    @Override
    public void draw(Canvas canvas) {
        // Covers a drawable that is drawn before it has been given any non-empty bounds.
        if (null == bitmap) {
            renderPlaceholder(getBounds());
        }
        if (null == bitmap) {
            return;
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private void renderPlaceholder(Rect bounds) {
        // Empty bounds keep any existing bitmap instead of replacing it.
        if (null == bounds || bounds.isEmpty()) {
            return;
        }

        // The old bitmap is recycled before a new one is made, so each size change frees the
        // previous pixels.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        int padding = DisplayUtils.dpToPx(context, 24.0F);
        float w = bounds.width();
        float h = bounds.height();

        try {
            try {
                bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            } catch (IllegalArgumentException e) {
                // Fall back to a size derived from the screen width
                int width = (int) (ContextHolder.getContext().getResources().getDisplayMetrics().widthPixels * 0.8F);
                // For example a 1080-pixel-wide screen gives 864 by 452 (864 / 1.91 = 452.3,
                // truncated).
                int height = (int) (width / 1.91);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
        } catch (Throwable throwable) {

        }
        // Any other failure, such as running out of memory, leaves bitmap null and the drawable
        // draws nothing.
        if (bitmap == null) {
            return;
        }
        canvas.setBitmap(bitmap);

        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_placeholder);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#F2F2F2"));
        canvas.drawRect(0f ,0f,w,h,paint);

        // The icon's top edge sits 24dp below the top of the bitmap.
        canvas.drawBitmap(iconBitmap, (w - iconBitmap.getWidth()) / 2f, padding, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        renderPlaceholder(bounds);
    }

    @Override
    public void setAlpha(int i) {
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
