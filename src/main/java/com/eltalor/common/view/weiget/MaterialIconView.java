/*
 * Draws a filled circle with an icon bitmap scaled into it by rendering both once into an
 * offscreen ARGB_8888 bitmap, then drawing that bitmap on each onDraw. onMeasure computes the view
 * size and iconBounds and drops the cached bitmap when the size changes. setCircleColor and
 * setIcon drop it too, and onDraw renders it again on demand. Detaching recycles both bitmaps, and
 * attaching decodes the icon again from iconResId.
 */
package com.eltalor.common.view.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.galrifen.social.AppResources;

/**
 * A view that draws a colored circle with an icon bitmap on top.
 */
public class MaterialIconView extends View {
    /**
     * Cached render at the view's size; null means onDraw must call renderCircle before drawing.
     */
    private Bitmap circleBitmap;
    private Bitmap iconBitmap;

    /**
     * Reused for every render; a bitmap is attached to it only inside renderCircle.
     */
    private Canvas maskCanvas;

    private Paint paint;

    private Rect iconBounds;

    private int viewWidth;
    private int viewHeight;

    private int iconResId;
    /**
     * Fraction of the view width by which the icon is shifted right, or left when negative: 0.1 on
     * a 200 px wide view moves it 20 px.
     */
    private float horizontalOffset;

    private int iconWidth;

    private int iconHeight;

    public MaterialIconView(Context context) {
        super(context);
        init(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){

        maskCanvas = new Canvas();

        iconResId = 0;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
            AppResources.Styleable.MaterialIconView);
        int circleColor = 0;

        if (typedArray != null) {
            try {
                // Missing attributes read as 0, which later selects the defaults: a blue circle,
                // no icon and the middle-half icon box.
                circleColor = typedArray.getColor(AppResources.Styleable.MaterialIconView_ci_color, 0);
                iconResId = typedArray.getResourceId(AppResources.Styleable.MaterialIconView_ci_icon, 0);
                horizontalOffset = typedArray.getFloat(AppResources.Styleable.MaterialIconView_ci_h_offset, 0);
                iconWidth = typedArray.getDimensionPixelSize(AppResources.Styleable.MaterialIconView_ci_icon_width, 0);
                iconHeight = typedArray
                    .getDimensionPixelSize(AppResources.Styleable.MaterialIconView_ci_icon_height, 0);
            } catch (Exception e) {

            } finally {
                typedArray.recycle();
            }
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        iconBounds = new Rect();

        // Zero counts as unset, so a fully transparent circle color can't come from XML, though
        // setCircleColor accepts it.
        if (circleColor != 0) {
            paint.setColor(circleColor);
        } else {
            // Use blue as a fall back value
            paint.setColor(Color.BLUE);
        }

        if (iconResId != 0) {
            iconBitmap = BitmapFactory.decodeResource(getResources(),
                    iconResId);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        if(iconBounds != null) {
            // An explicit icon size is centered: a 200 by 200 view with a 48 by 48 icon gets
            // bounds 76,76 to 124,124; without one the icon fills the middle half, 50,50 to
            // 150,150.
            if (iconHeight > 0 && iconWidth > 0) {

                iconBounds.left = (viewWidth - iconWidth) / 2;
                iconBounds.top = (viewHeight - iconHeight) / 2;
                iconBounds.right = (iconBounds.left + iconWidth);
                iconBounds.bottom = (iconBounds.top + iconHeight);
            } else {
                iconBounds.left = (int) (viewWidth * 0.25);
                iconBounds.right = (int) (viewWidth * 0.75);

                iconBounds.top = (int) (viewHeight * 0.25);
                iconBounds.bottom = (int) (viewHeight * 0.75);
            }

            if (horizontalOffset != 0) {
                // The shift applies after either layout and is truncated to whole pixels.
                iconBounds.offset((int) (viewWidth * horizontalOffset), 0);
            }

        }

        // Drops the cached render when the size changes; onDraw renders it again lazily.
        if (circleBitmap != null
            && (circleBitmap.getWidth() != viewWidth || circleBitmap.getHeight() != viewHeight)) {
            circleBitmap.recycle();
            circleBitmap = null;
        }

    }

    @Override protected void onDraw(Canvas canvas) {
        if (circleBitmap == null) {
            // Before the first measure the size is zero and a zero-sized bitmap can't be created,
            // so nothing is drawn.
            if (viewWidth == 0 || viewHeight == 0) {
                return;
            }
            renderCircle();
        }

        canvas.drawBitmap(circleBitmap, 0, 0, paint);

        super.onDraw(canvas);
    }

    /**
     * Renders the circle and the icon into {@link #circleBitmap} using {@link #maskCanvas}
     */
    private void renderCircle() {
        if (circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }

        circleBitmap = Bitmap.createBitmap(viewWidth,
            viewHeight, Bitmap.Config.ARGB_8888);

        maskCanvas.setBitmap(circleBitmap);

        // The circle uses only the width: center (w/2, w/2) and radius w/2 with integer halving,
        // so a 200 by 300 view gets a radius-100 circle at the top, and a width of 201 also gives
        // 100.
        float xy = viewWidth / 2;

        // The draw filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // whatever the paint's own flags.
        maskCanvas.setDrawFilter(
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        maskCanvas.drawCircle(xy, xy, xy, paint);

        if (iconBitmap != null) {
            // A null source rectangle takes the whole icon and scales it into iconBounds.
            maskCanvas.drawBitmap(iconBitmap, null, iconBounds, paint);
        }

        // Detach the bitmap from the canvas
        maskCanvas.setBitmap(null);

    }

    /**
     * Set the circle's color
     *
     * @param color the color to set the circle to
     */
    public void setCircleColor(int color) {
        // The new color reaches the screen only through renderCircle, so the cache is dropped;
        // postInvalidate can be called off the UI thread.
        paint.setColor(color);
        if(circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        postInvalidate();
    }

    /**
     * Sets the icon's resource id to draw in the circle
     *
     * @param iconResId the icon resource id to draw in the circle
     */
    public void setIcon(int iconResId) {
        this.iconResId = iconResId;
        // Decoding happens synchronously on the calling thread, and the cached render is dropped
        // so the new icon appears on the next draw.
        iconBitmap = BitmapFactory.decodeResource(getResources(),
            iconResId);
        if(circleBitmap != null) {
            circleBitmap.recycle();
            circleBitmap = null;
        }
        postInvalidate();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decodes only when a detach cleared the bitmap; a bitmap decoded in init or setIcon is
        // kept.
        if (iconBitmap == null && iconResId != 0) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), iconResId);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The isRecycled checks keep a bitmap from being recycled twice.
        if(circleBitmap != null && !circleBitmap.isRecycled()) {
            circleBitmap.recycle();
        }
        // onDraw renders the circle again if the view is attached again, and onAttachedToWindow
        // decodes the icon again.
        circleBitmap = null;
        if(iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
        }
        iconBitmap = null;
    }
}
