/*
 * Sizes an ImageView's height from its width and a ratio, taking the ratio from the drawable's
 * intrinsic size when none is set, and clips drawing to a rectangle with separate corner radii.
 * The constructor reads the ratio and radii and prepares the clip and filter objects. onMeasure
 * picks the height spec, and onDraw rebuilds the rounded clip path at the current size before the
 * ImageView draws its image.
 */
package com.eltalor.common.view.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import com.galrifen.social.AppResources;

public class RatioImageView extends ImageView {

    private RectF rect;
    /**
     * Placeholder zeros; the constructor replaces the array with the radii from the attributes.
     */
    private float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
    private Path clipPath = new Path();
    private PaintFlagsDrawFilter drawFilter;

    private float ratio;

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.RatioImageView);
        ratio = typedArray.getFloat(AppResources.StyleableRes.RatioImageView_sriv_ratio, 0.0f);
        // Pixel sizes are read as ints and widened to float; a missing attribute gives a square
        // corner.
        float leftTop = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RatioImageView_sriv_left_top_corner_radius, 0);
        float rightTop = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RatioImageView_sriv_right_top_corner_radius, 0);
        float leftBottom = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RatioImageView_sriv_left_bottom_corner_radius, 0);
        float rightBottom = typedArray.getDimensionPixelSize(AppResources.StyleableRes.RatioImageView_sriv_right_bottom_corner_radius, 0);
        typedArray.recycle();

        // Path.addRoundRect expects x and y radius pairs in the order top-left, top-right,
        // bottom-right, bottom-left.
        cornerRadii = new float[]{leftTop, leftTop, rightTop, rightTop, rightBottom, rightBottom, leftBottom, leftBottom};
        rect = new RectF();
        // Adds bitmap filtering and anti-aliasing to the paints used while the image is drawn,
        // which smooths scaled pixels and the clipped edges.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Renders this view in software, so the path clip and draw filter in onDraw are applied on
        // a software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // The ratio is derived only while it is still 0 and is then stored, so a later drawable
        // with another shape keeps the first ratio; e.g. 400x300 gives 1.333, and width 600 then
        // gives height 450.
        if (drawable != null && ratio == 0) {
            int height = drawable.getIntrinsicHeight();
            // Drawables with no intrinsic height report -1, which is skipped to avoid dividing by
            // zero or a negative.
            if (height > 0) {
                ratio = 1.0f * drawable.getIntrinsicWidth() / height;
            }
        }
        super.onMeasure(widthMeasureSpec, ratio > 0 ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();

        // The path is rebuilt on every draw from the current size, so the corners stay correct
        // after a resize.
        rect.set(0, 0, width, height);
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
        // The clip must be set before super.onDraw paints the image, so that the rounded corners
        // are cut from it.
        canvas.clipPath(clipPath);
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
    }
}
