/*
 * Covers its area with a translucent mask and clears a target shape out of it. Rings grow and fade
 * around that target, and a text view is placed beside it. setRect supplies the target rectangle,
 * its center and the first ring, and it has to come before the first layout or draw, because both
 * read the target. setConfig copies in the colors, shape and padding. onDraw redraws every
 * pulseDelay milliseconds by posting a delayed invalidate, and each frame advances the two
 * parallel ring lists by one step.
 */
package com.melvafen.marklibrary.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvafen.marklibrary.MarkLibraryResources;
import com.melvafen.marklibrary.shape.CircleShape;
import com.melvafen.marklibrary.shape.RoundRectShape;
import com.melvafen.marklibrary.shape.Shape;

import java.util.ArrayList;
import java.util.List;

public class MaterialView extends FrameLayout {
    private int maxRadius;  //最大半径
    private int baseRadius; //最小半径
    private int shapePadding = 10; //形状外边距
    private int maskColor;//遮罩颜色
    private int pulseDelay = 25;  //刷新延时
    /**
     * Ring alphas are kept as decimal strings and parsed on each frame; index i matches ringRadii
     * index i.
     */
    private List<String> ringAlphas = new ArrayList<>();
    private List<Integer> ringRadii = new ArrayList<>();
    /**
     * Each new ring starts at alpha ringStep × ringCount, here 90, and may grow up to the same 90
     * px past the base radius.
     */
    private int ringStep = 30; //半径步长
    private int ringCount = 3;
    private int centerX, centerY;

    private Shape shape;

    private int cachedWidth;
    private int cachedHeight;

    private Paint highlightPaint;
    private Paint maskPaint;

    private Rect targetRect;

    public MaterialView(Context context) {
        super(context);
        initView(context);
    }

    public MaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaterialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private TextView contentText;// 显示文本

    private void initView(Context context) {
        // FrameLayout skips onDraw by default; clearing this flag lets the mask and rings be
        // painted.
        setWillNotDraw(false);
        maskColor = Color.parseColor("#cc000000");
        View v = LayoutInflater.from(getContext()).inflate(MarkLibraryResources.StyleIds
                .mark_material_view_layout, this, true);
        contentText = (TextView) v.findViewById(MarkLibraryResources.ViewIds.tv_content);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LayoutParams tvlayoutParams = (LayoutParams) contentText.getLayoutParams();
        // Half of the space between the target's bottom and this view's bottom.
        int topGapHeight = (bottom - targetRect.bottom) / 2;
        // If more space lies above the target center than below the target, the text is centered
        // in the upper part; otherwise it ends half the lower gap below the target. For example,
        // bottom 1920, target bottom 400, centerY 350 and text height 100: 350 is not above 1520,
        // so the top is 760 + 400 - 100 = 1060.
        int mTextTop = (centerY - top) > (bottom - targetRect.bottom) ?
                (centerY - top - contentText.getHeight()) / 2 :
                topGapHeight + targetRect.bottom - contentText.getHeight();
        final int screenWidth = getMeasuredWidth();
        int leftMagin = (int) getResources().getDimension(MarkLibraryResources.DimenIds
                .mark_pop_window_layout_paddint);
        int rightMagin = (int) getResources().getDimension(MarkLibraryResources.DimenIds
                .mark_pop_window_layout_paddint);
        // When the target reaches above the text block plus twice the padding, the text moves
        // sideways. A target right of center sets the right margin so the text ends before the
        // target's left edge; a target left of center pushes the left margin past its right edge.
        if (targetRect.top < contentText.getHeight() + mTextTop + (int) getResources()
                .getDimension(MarkLibraryResources.DimenIds.mark_pop_window_layout_paddint) * 2) {
            if (screenWidth / 2 < targetRect.left) {
                int right1 = screenWidth - targetRect.left;
                rightMagin = right1 + (int) getResources().getDimension(MarkLibraryResources
                        .DimenIds.mark_pop_window_layout_paddint);
            } else if (screenWidth / 2 > targetRect.right) {
                int left1 = targetRect.right;
                leftMagin = left1 + (int) getResources().getDimension(MarkLibraryResources
                        .DimenIds.mark_pop_window_layout_paddint);
            }
        }
        // Returns when nothing changed, since setLayoutParams requests another layout and would
        // otherwise start yet another pass each time.
        if (tvlayoutParams.leftMargin == leftMagin
                && tvlayoutParams.rightMargin == rightMagin && tvlayoutParams.topMargin == mTextTop) {
            return;
        }
        tvlayoutParams.setMargins(leftMagin, mTextTop, rightMagin, 0);
        contentText.setLayoutParams(tvlayoutParams);
        contentText.setFocusable(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is recorded once, when it is first nonzero.
        if (cachedWidth == 0 || cachedHeight == 0) {
            cachedWidth = getMeasuredWidth();
            cachedHeight = getMeasuredHeight();
        }
        if (cachedWidth > 0 && cachedHeight > 0) {
            // Clears the previous frame before laying down the mask color, so the translucent mask
            // does not build up.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawColor(maskColor);
            // The paints are created on the first sized frame. maskPaint uses CLEAR to erase
            // pixels where the shape is drawn, and highlightPaint is white with its alpha set per
            // ring.
            if (maskPaint == null) {
                maskPaint = new Paint();
                maskPaint.setColor(Color.WHITE);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

                highlightPaint = new Paint();
                highlightPaint.setColor(0x00FFFFFF);
                highlightPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                highlightPaint.setStrokeWidth(3);
            }
            // Rings are drawn over the mask before the shape is cleared, so they show only around
            // the hole; other shape types get no rings.
            if (shape instanceof CircleShape) {
                //圆形+光圈效果
                drawCircleRings(canvas);
            } else if (shape instanceof RoundRectShape) {
                //圆角矩形+光圈效果
                drawRoundRings(canvas);
            }
            if (shape != null) {
                shape.draw(canvas, maskPaint, centerX, centerY, shapePadding);
            }
            // Schedules the next frame, which keeps the animation running for as long as the view
            // draws.
            postInvalidateDelayed(pulseDelay);
        }
    }

    /***
     * 绘制RoundRect对象的高亮效果
     *
     * @param canvas
     */
    private void drawRoundRings(Canvas canvas) {
        //圆角效果
        for (int i = 0; i < ringAlphas.size(); i++) {
            int alpha = Integer.parseInt(ringAlphas.get(i));// 透明度
            int radius = ringRadii.get(i);// 半径
            highlightPaint.setAlpha(alpha);
            // Both branches draw the same rectangle; the float-coordinate overload is used from
            // API 21.
            if (Build.VERSION.SDK_INT >= 21) {  //5.0 及以上直接使用坐标参数
                // Each side is pushed out by radius minus half the target width. The first ring,
                // at the base radius, therefore matches the target, and every frame adds 1 px per
                // side. For example, width 100 and radius 60 expand each side by 10. Corners use a
                // 30 px radius.
                canvas.drawRoundRect((float) (targetRect.left - (radius - targetRect.width() / 2)),
                        (float) (targetRect.top - (radius - targetRect.width() / 2)),
                        (float) (targetRect.right + radius - targetRect.width() / 2),
                        (float) (targetRect.bottom + (radius - targetRect.width() / 2)),
                        30f, 30f, highlightPaint);
            } else {
                RectF rec = new RectF(
                        targetRect.left - (radius - targetRect.width() / 2),
                        targetRect.top - (radius - targetRect.width() / 2),
                        targetRect.right + radius - targetRect.width() / 2,
                        targetRect.bottom + (radius - targetRect.width() / 2));
                canvas.drawRoundRect(rec, 30f, 30f, highlightPaint);
            }
            // Each ring that has not faded out or reached maxRadius grows by 1 px and loses 1 of
            // alpha.
            if (alpha > 0 && radius < maxRadius) {
                ringAlphas.set(i, "" + (alpha - 1));
                ringRadii.set(i, radius + 1);
            }
        }
        // A new ring starts once the newest one has grown ringStep px.
        if (ringRadii.get(ringRadii.size() - 1) == baseRadius + ringStep) {
            ringAlphas.add("" + ringStep * ringCount);
            ringRadii.add(baseRadius);
        }
        // The oldest ring is dropped once there are more than ringCount. Trace with base 50: ring
        // A starts at 50/90; after 30 frames A is 80/60 and B starts; after 60 frames C starts;
        // after 90 frames A is 140/0, D starts and A is removed.
        if (ringRadii.size() > ringCount) {
            ringRadii.remove(0);
            ringAlphas.remove(0);
        }
    }

    /***
     * 绘制圆圈对象的高亮效果
     *
     * @param canvas
     */
    private void drawCircleRings(Canvas canvas) {
        //圆形效果
        for (int i = 0; i < ringAlphas.size(); i++) {
            int alpha = Integer.parseInt(ringAlphas.get(i));// 透明度
            int radius = ringRadii.get(i);// 半径
            highlightPaint.setAlpha(alpha);
            // Same ring bookkeeping as the rounded version, with the rings drawn as circles around
            // the center.
            canvas.drawCircle(centerX, centerY, radius, highlightPaint);
            if (alpha > 0 && radius < maxRadius) {
                ringAlphas.set(i, "" + (alpha - 1));
                ringRadii.set(i, radius + 1);
            }
        }
        if (ringRadii.get(ringRadii.size() - 1) == baseRadius + ringStep) { //最大步长
            ringAlphas.add("" + ringStep * ringCount);
            ringRadii.add(baseRadius);
        }
        if (ringRadii.size() > ringCount) {
            ringRadii.remove(0);
            ringAlphas.remove(0);
        }
    }

    void setPosition(Point p) {
        setCenter(p.x, p.y);
    }

    /**
     * The center is where the circle rings and the shape are drawn, and the reference for the
     * text's vertical placement.
     */
    void setCenter(int x, int y) {
        this.centerX = x;
        this.centerY = y;
    }

    public void setContentText(CharSequence text) {
        if (contentText != null) {
            contentText.setText(text);
        }
    }

    private void setContentTextColor(int color) {
        if (contentText != null) {
            contentText.setTextColor(color);
        }
    }

    private void setShapePadding(int shapePadding) {
        this.shapePadding = shapePadding;
    }

    private void setMaskColour(int maskColour) {
        this.maskColor = maskColour;
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Ends with baseRadius at half the target width and maxRadius 90 above it, so width 100 gives
     * 50 and 140. Each call appends one more ring at the base radius with alpha 90.
     */
    public void setRect(Rect rect) {
        baseRadius = (int) Math.sqrt(rect.width() * rect.width() + rect.height() * rect.height
                ()) / 2;
        maxRadius = baseRadius + ringStep * ringCount;
        this.targetRect = rect;
        setCenter(rect.centerX(), rect.centerY());
        ringAlphas.add("" + ringStep * ringCount);
        baseRadius = rect.width() / 2;
        maxRadius = baseRadius + ringStep * ringCount;
        ringRadii.add(baseRadius);
    }

    /**
     * The text color is applied at once; the mask color, shape and padding take effect on the next
     * draw.
     */
    public void setConfig(MaterialConfig config) {
        setContentTextColor(config.getTextColor());
        setMaskColour(config.getMaskColor());
        setShape(config.getShape());
        setShapePadding(config.getShapePadding());
    }
}
