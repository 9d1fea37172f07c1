/*
 * An ImageView that sets its height from its width and an aspect ratio, clips what it draws to a
 * rectangle with rounded corners, and dims to 0.8 alpha while pressed. The ratio and corner radii
 * come from RatioImageView attributes in the constructor. onMeasure fills in a missing ratio from
 * the drawable, and onDraw rebuilds the clip path at the current size before the image is drawn.
 */
package com.renvavan.emoji.common.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvavan.emoji.input.R;

public class AlphaRationImageView extends ImageView {
    /**
     * Eight values as x/y pairs in the order top-left, top-right, bottom-right, bottom-left, which
     * is the layout Path.addRoundRect expects.
     */
    private float[] cornerRadii;
    private Path clipPath;
    private RectF rect;

    private PaintFlagsDrawFilter drawFilter;
    /**
     * Width divided by height; 0 means no ratio, which leaves the height measurement as the parent
     * asked.
     */
    private float aspectRatio;

    public AlphaRationImageView(Context context) {
        this(context, null);
    }

    public AlphaRationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaRationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cornerRadii = new float[]{
                0f, 0f, 0f, 0f,
                0f, 0f, 0f, 0f
        };

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        aspectRatio = array.getFloat(R.styleable.RatioImageView_ratio, 0f);

        float topLeft = 0;
        float topRight = 0;
        float bottomLeft = 0;
        float bottomRight = 0;

        // A non-zero shared radius overrides all four per-corner attributes; those are read only
        // when it is 0.
        int part = array.getDimensionPixelSize(R.styleable.RatioImageView_radius, 0);

        if (part != 0) {
            topLeft = topRight = bottomLeft = bottomRight = part;
        } else {
            part = array.getDimensionPixelSize(R.styleable.RatioImageView_topLeft, 0);
            topLeft = part;

            part = array.getDimensionPixelSize(R.styleable.RatioImageView_topRight, 0);
            topRight =  part;

            part = array.getDimensionPixelSize(R.styleable.RatioImageView_bottomLeft, 0);
            bottomLeft = part;

            part = array.getDimensionPixelSize(R.styleable.RatioImageView_bottomRight, 0);
            bottomRight = part;
        }

        array.recycle();

        // The x and y radius of each corner are set equal, so every corner is a circular arc.
        cornerRadii[0] = cornerRadii[1] = topLeft;

        cornerRadii[2] = cornerRadii[3] = topRight;

        cornerRadii[4] = cornerRadii[5] = bottomRight;

        cornerRadii[6] = cornerRadii[7] = bottomLeft;

        clipPath = new Path();
        rect = new RectF();

        // Adds anti-aliasing and bitmap filtering to every paint used on the canvas, which smooths
        // the clipped edges and any scaled image.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // Software rendering makes canvas.clipPath take effect; hardware-accelerated canvases did
        // not support path clipping on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        final Drawable drawable = getDrawable();

        // The ratio is derived once and then stored, so a drawable set later keeps the first
        // ratio. For example, a 200x100 drawable gives 2.0, and a drawable with no intrinsic
        // height leaves it at 0.
        if(drawable != null && aspectRatio == 0) {
            final int height = drawable.getIntrinsicHeight();
            if(height > 0) {
                aspectRatio = drawable.getIntrinsicWidth() * 1.0f / height;
            }
        }

        int width = widthSize;
        int height = heightMeasureSpec;

        if(aspectRatio > 0 ){
            // For example, a width of 300 with ratio 2.0 forces an exact height of 150, whatever
            // height the parent offered; the width spec is passed through unchanged.
            height = MeasureSpec.makeMeasureSpec((int)(width / aspectRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        rect.set(0, 0, w, h);

        // The path is rebuilt on every draw so it follows size changes; the clip is applied before
        // super.onDraw so the image is drawn inside it.
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);

        canvas.clipPath(clipPath);

        canvas.setDrawFilter(drawFilter);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Only the alpha changes here; returning the superclass result keeps normal click
        // handling.
        switch (action){
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.8F);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                setAlpha(1F);
                break;
        }

        return super.onTouchEvent(event);
    }
}
