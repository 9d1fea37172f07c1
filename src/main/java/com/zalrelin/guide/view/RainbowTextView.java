/*
 * Text view that paints its text with a six-color horizontal gradient, which scrolls once started.
 * The gradient spans colorSpace pixels and repeats mirrored. While animating, onDraw shifts it by
 * colorSpeed pixels per frame and schedules the next redraw 40 ms later, about 25 frames per
 * second. No shown method sets animating back to false.
 */
package com.zalrelin.guide.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RainbowTextView extends AppCompatTextView {

    private int[] colors;
    private LinearGradient shader;
    private Matrix matrix;
    /**
     * Total shift in pixels; it grows by colorSpeed each frame and is never wrapped, which MIRROR
     * tiling allows.
     */
    private float offset;
    private boolean animating;

    /**
     * Width in pixels of one gradient pass, 150dp by default, e.g. 450 px at density 3.
     */
    private float colorSpace;
    private float colorSpeed;


    public RainbowTextView(Context context) {
        this(context, null);
    }

    public RainbowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RainbowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colors = new int[] {
                ContextCompat.getColor(context, android.R.color.holo_blue_bright),
                ContextCompat.getColor(context, android.R.color.holo_red_light),
                ContextCompat.getColor(context, android.R.color.holo_green_light),
                ContextCompat.getColor(context, android.R.color.holo_purple),
                ContextCompat.getColor(context, android.R.color.holo_orange_light),
                ContextCompat.getColor(context, android.R.color.holo_green_dark)
        };
        animating = false;
        // dpToPx uses the system display metrics, not this view's context resources.
        colorSpace = dpToPx(150);
        colorSpeed = dpToPx(5);
        matrix = new Matrix();
        updateShader();
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public float getColorSpace() {
        return colorSpace;
    }

    /**
     * Takes effect only when the shader is rebuilt, which happens on the next setColors call.
     */
    public void setColorSpace(float colorSpace) {
        this.colorSpace = colorSpace;
    }

    public float getColorSpeed() {
        return colorSpeed;
    }

    public void setColorSpeed(float colorSpeed) {
        this.colorSpeed = colorSpeed;
    }

    /**
     * LinearGradient needs at least two colors; a shorter array throws.
     */
    public void setColors(int... colors) {
        this.colors = colors;
        updateShader();
    }

    private void updateShader() {
        shader = new LinearGradient(0, 0, colorSpace, 0, this.colors, null, Shader.TileMode.MIRROR);
        getPaint().setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animating) {
            if (matrix == null) {
                matrix = new Matrix();
            }
            // Shift the gradient a little further on every frame.
            offset += colorSpeed;
            // The y offset of 10 has no visible effect, because the gradient varies only along x.
            matrix.setTranslate(offset, 10);
            shader.setLocalMatrix(matrix);
        }
        super.onDraw(canvas);
        if (animating) {
            // At 5dp per frame and density 3 this moves 15 px every 40 ms, about 375 px per
            // second.
            postInvalidateDelayed(40);
        }
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }
}
