/*
 * A guide overlay with window id 2 that runs FloatWindowLayout.hide(), sliding out and then being
 * removed by FloatWindowService, when either the OK button or the cover view is tapped.
 */
package com.renvavan.emoji.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.renvavan.emoji.input.R;

public class GifSendGuideFloatWindow extends FloatWindowLayout implements View.OnClickListener {
    public GifSendGuideFloatWindow(Context context) {
        this(context, null, 0);
    }

    public GifSendGuideFloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifSendGuideFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        bindButtons();
    }

    /**
     * The lookup waits for the first layout because, when this view is inflated from XML, its
     * children are added after the constructor returns, and findViewById would find nothing there.
     */
    private void bindButtons() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                findViewById(R.id.btnOK).setOnClickListener(GifSendGuideFloatWindow.this);
                findViewById(R.id.vCover).setOnClickListener(GifSendGuideFloatWindow.this);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // 空白蒙层处我们也认为是点击了“我知道了”
        hide();
    }

    /**
     * 2 is the id this window must be shown with through FloatWindowService.showWindow.
     */
    @Override
    protected int getWindowID() {
        return 2;
    }
}
