/*
 * Draws a speech-bubble background behind its children, with a triangular arrow on the top or
 * bottom edge and an optional blurred shadow. Its size comes from the descendant TextView
 * tv_bubble. The width is the measured text plus paddings and shadow, capped by the screen width.
 * The height is that text measured at this width, plus room for the shadow and the arrow. onLayout
 * stacks the children below a gap left for the arrow, and dispatchDraw paints the rounded body,
 * arrow and shadow before drawing the children.
 */
package com.melvafen.marklibrary.ui;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvafen.marklibrary.MarkLibraryResources;

/**
 *
 * @description 气泡框背景-带有箭头指向
 *
 */
public class ArrowRectangleView extends LinearLayout {
    //箭头宽度
    private int arrowWidth = 30;
    //箭头高度
    private int arrowHeight = 15;
    //箭头的位置
    private int arrowOffset = 120;
    //背景颜色
    private int backgroundColor = Color.WHITE;
    //圆角半径
    private int radius = 6;
    //阴影颜色
    private int shadowColor = Color.BLACK;
    //阴影宽度
    private int shadowThickness = 5;
    //箭头方向 0向上，1向下
    private int arrowDirection = 1;
    private android.content.Context context;
    /** 屏幕宽度*/
    private int screenWidth;
    /** 锚点位置*/
    private Rect anchorRect;

    /**
     * initDefaults reads dimension resources through this.context, so the field is set before it
     * runs; the other constructors reach this one and share the same defaults.
     */
    public ArrowRectangleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initDefaults();

    }

    public ArrowRectangleView(Context context) {
        this(context, null);
        this.context = context;
    }

    public ArrowRectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Overrides the field initializers for colors, shadow thickness and arrow size; arrowOffset
     * and radius keep their initial 120 and 6.
     */
    private void initDefaults() {
        backgroundColor = Color.parseColor("#000000");
        shadowColor = Color.parseColor("#33000000");
        shadowThickness = context.getResources().getDimensionPixelOffset(MarkLibraryResources.DimenIds.mark_shadow_thickness);
        arrowWidth = context.getResources().getDimensionPixelOffset(MarkLibraryResources.DimenIds.mark_arrow_width);
        arrowHeight = context.getResources().getDimensionPixelOffset(MarkLibraryResources.DimenIds.mark_arrow_height);

    }

    /**
     * Needed before the first measure pass, since getArrowRectMeasuredWidth caps the width at this
     * value minus the bubble padding.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setArrowOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
    }

    public int getArrowWidth() {
        return arrowWidth;
    }

    public void setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
    }

    public void setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public void setShadowThickness(int shadowThickness) {
        this.shadowThickness = shadowThickness;
    }

    /**
     * Only 0 (arrow up) and 1 (arrow down) are accepted; any other value leaves the previous
     * direction.
     */
    public void setArrowDirection(int arrowDirection) {
        if (0 == arrowDirection || 1 == arrowDirection) {
            this.arrowDirection = arrowDirection;
        }
    }

    public void setRect(Rect rect) {
        anchorRect = rect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置自己的宽度，根据自己的子View的宽度设定
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each visible child gets exactly the bubble width, while the parent's height spec
                // is passed through unchanged.
                measureChild(child, View.MeasureSpec.makeMeasureSpec(getArrowRectMeasuredWidth(),
                        View.MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
        setMeasuredDimension(getArrowRectMeasuredWidth(), getArrowRectMeasuredHeight());

    }

    /** 通过计算文本宽度获取实际宽度
     * @return
     */

    public int getArrowRectMeasuredWidth() {
        int paddingW = 0;
        // A tv_bubble descendant is required here; its paint measures the current text as one
        // unwrapped line.
        TextView bubble = (TextView) findViewById(MarkLibraryResources.ViewIds.tv_bubble);
        Paint paint = bubble.getPaint();
        // Example: text 200 px wide, paddings 20 and 20 and shadowThickness 5 give 250. With
        // screenWidth 1080 and a 40 px bubble padding the cap is 1040, so 250 is returned.
        paddingW = (int) paint.measureText(bubble.getText().toString()) + bubble.getPaddingLeft() + bubble.getPaddingRight() + shadowThickness * 2;
        if (paddingW > screenWidth - context.getResources().getDimensionPixelOffset(
                (MarkLibraryResources.DimenIds.mark_pop_window_bubble_padding)))
            paddingW = screenWidth - context.getResources().getDimensionPixelOffset(
                    (MarkLibraryResources.DimenIds.mark_pop_window_bubble_padding));
        return paddingW;

    }

    /** 计算实际高度
     * @return
     */

    public int getArrowRectMeasuredHeight() {
        WindowManager windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        TextView bubble = (TextView) findViewById(MarkLibraryResources.ViewIds.tv_bubble);
        // Measures the text at most as wide as the bubble, so long text wraps and the height
        // grows.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                getArrowRectMeasuredWidth(), View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(display.getHeight(),
                View.MeasureSpec.AT_MOST);
        bubble.measure(widthMeasureSpec, heightMeasureSpec);

        // Adds one shadow thickness and two arrow heights, e.g. text 60 + shadow 5 + 2 × 15 = 95.
        return bubble.getMeasuredHeight() + shadowThickness + arrowHeight * 2;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        // Children start half an arrow height down; with the arrow on top a further arrow height
        // is added, so arrowHeight 15 gives 7 or 22.
        int top = arrowHeight / 2;
        if (arrowDirection == 0) {
            top += arrowHeight;
        }
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Each child's top is its own measured height times its index plus that offset, and
            // every child spans the full width.
            child.layout(0, child.getMeasuredHeight() * i + top, r - l, child.getMeasuredHeight() * i
                    + top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The software layer lets the blur mask filter used for the shadow take effect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.FILL);
        // DST_OVER paints each shape behind what is already on the canvas, so the later shadow
        // lands under the fill. The children, drawn afterwards by super.dispatchDraw, sit on top.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        paint.setColor(backgroundColor);

        float startX;
        Path arrowPath;
        switch (arrowDirection) {
            case 0:

                // Arrow up: the body starts below the arrow band and stops one shadow thickness
                // above the bottom.
                canvas.drawRoundRect(new RectF(0, arrowHeight, getMeasuredWidth(),
                                getMeasuredHeight() - shadowThickness), radius,
                        radius, paint);
                // In this direction the offset counts from the right edge, and the arrow's apex
                // touches the top at y 0.
                startX = getMeasuredWidth() - arrowOffset;
                arrowPath = new Path();
                arrowPath.moveTo(startX, arrowHeight);
                arrowPath.lineTo(startX + arrowWidth, arrowHeight);
                arrowPath.lineTo(startX + arrowWidth / 2, 0);
                arrowPath.close();
                canvas.drawPath(arrowPath, paint);

                if (shadowThickness > 0) {
                    // An outer blur draws only outside the shape, so the shadow shows as a halo
                    // around a body shifted down by shadowThickness.
                    paint.setMaskFilter(new BlurMaskFilter(shadowThickness,
                            BlurMaskFilter.Blur.OUTER));
                    paint.setColor(shadowColor);
                    canvas.drawRoundRect(new RectF(0, arrowHeight + shadowThickness, getMeasuredWidth(),
                                    getMeasuredHeight() - shadowThickness), radius,
                            radius, paint);
                }
                break;
            case 1:
                // Arrow down: the body ends one arrow height plus one shadow thickness above the
                // bottom, leaving that band for the arrow tip.
                canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight() - shadowThickness - arrowHeight),
                        radius, radius, paint);
                // Keeps the arrow clear of the right corner, and the clamped value is written back
                // to the field. For example, width 250, arrowWidth 30 and radius 6 give a limit of
                // 202, so the default 120 stays.
                if (arrowOffset > getMeasuredWidth() - arrowWidth - radius * 3) {
                    arrowOffset = getMeasuredWidth() - arrowWidth - radius * 3;
                }

                // In this direction the offset counts from the left edge.
                startX = arrowOffset;
                arrowPath = new Path();
                arrowPath.moveTo(startX, getMeasuredHeight() - shadowThickness - arrowHeight);
                arrowPath.lineTo(startX + arrowWidth, getMeasuredHeight() - shadowThickness - arrowHeight);
                arrowPath.lineTo(startX + arrowWidth / 2, getMeasuredHeight() - shadowThickness);
                arrowPath.close();
                canvas.drawPath(arrowPath, paint);

                // The shadow pass reuses the paint with the outer blur and shadow color, redrawing
                // the body shifted down by the shadow thickness and the arrow in place.
                if (shadowThickness > 0) {
                    paint.setMaskFilter(new BlurMaskFilter(shadowThickness,
                            BlurMaskFilter.Blur.OUTER));
                    paint.setColor(shadowColor);
                    canvas.drawRoundRect(new RectF(0, shadowThickness, getMeasuredWidth(), getMeasuredHeight() - shadowThickness - arrowHeight),
                            radius, radius, paint);
                    arrowPath = new Path();
                    arrowPath.moveTo(startX, getMeasuredHeight() - shadowThickness - arrowHeight);
                    arrowPath.lineTo(startX + arrowWidth, getMeasuredHeight() - shadowThickness - arrowHeight);
                    arrowPath.lineTo(startX + arrowWidth / 2, getMeasuredHeight() - shadowThickness);
                    arrowPath.close();
                    canvas.drawPath(arrowPath, paint);
                }

                break;
        }

        super.dispatchDraw(canvas);

    }

}
