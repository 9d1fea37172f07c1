package com.renvavan.emoji.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DotsView extends View {

    public DotsView(Context context) {
        super(context);
    }

    public DotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
