package com.renvavan.emoji.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
