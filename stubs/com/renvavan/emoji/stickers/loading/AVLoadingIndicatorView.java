// Stands in for AVLoadingIndicatorView (com.wang.avi, repackaged into the app): a loading spinner
// view; here a plain view that keeps the indicator colour it is given.
package com.renvavan.emoji.stickers.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private int indicatorColor;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }
}
