/*
 * Makes the height follow the width through a ratio attribute (width divided by height), leaving
 * normal FrameLayout measuring when the ratio is absent or not positive.
 */
package com.eltalor.common.view.weiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.galrifen.social.AppResources;

public class RatioFrameLayout extends FrameLayout {

    private float ratio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableRes.RatioFrameLayout);
        // The default of 0 turns the ratio off.
        ratio = typedArray.getFloat(AppResources.StyleableRes.RatioFrameLayout_ratio, 0.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, width 300 and ratio 1.5 give an exact height of 200; the width spec is
        // passed unchanged.
        super.onMeasure(widthMeasureSpec, ratio > 0 ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY) : heightMeasureSpec);
    }
}
