/*
 * An overlay with window id 1 that hides itself on any tap that reaches the layout, sliding out
 * first unless autoAnimate is off.
 */
package com.renvavan.emoji.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SetupInputEnableFloatWindow extends FloatWindowLayout {
    public SetupInputEnableFloatWindow(Context context) {
        this(context, null, 0);
    }

    public SetupInputEnableFloatWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SetupInputEnableFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindClick();
    }

    private void bindClick() {
        // The listener is set on the layout itself, so child views that handle clicks on their own
        // do not pass those taps to it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * 1 is the id this window must be shown with through FloatWindowService.showWindow.
     */
    @Override
    protected int getWindowID() {
        return 1;
    }
}
