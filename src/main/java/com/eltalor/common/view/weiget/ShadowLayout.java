package com.eltalor.common.view.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that, while its shadow is shown, draws a soft shadow under the area inside its padding,
 * behind its children.
 */
public class ShadowLayout extends FrameLayout {
    private static final int SHADOW_COLOR = 0x55000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean showShadow;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 2 * getResources().getDisplayMetrics().density;
        paint.setColor(SHADOW_COLOR);
        paint.setShadowLayer(radius, 0, radius / 2, SHADOW_COLOR);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (showShadow) {
            canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), radius, radius, paint);
        }
        super.dispatchDraw(canvas);
    }
}
