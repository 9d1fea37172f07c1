package com.melvafen.marklibrary.ui;

import android.animation.AnimatorSet;
import android.os.IBinder;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melvafen.marklibrary.StandOutWindow;

/**
 * The root view of a StandOutWindow window: its content is built by the window's createView, its
 * touches go to the window's onWindowTouch first, and it may carry an animator its content plays
 * once shown.
 */
public class InsideAnimatorTarget extends FrameLayout {
    private final StandOutWindow window;
    private final int id;
    private AnimatorSet insideAnimator;
    private IBinder windowToken;
    private int paramsType;

    public InsideAnimatorTarget(StandOutWindow window, int id) {
        super(window);
        this.window = window;
        this.id = id;
        window.createView(id, this);
    }

    public void setInsideAnimator(AnimatorSet insideAnimator) {
        this.insideAnimator = insideAnimator;
    }

    /** Starts the content's animator, if one was set. */
    public void startInsideAnimator() {
        if (insideAnimator != null) {
            insideAnimator.start();
        }
    }

    /** The token of the window this one is attached to, or null. */
    public void setWindowToken(IBinder windowToken) {
        this.windowToken = windowToken;
    }

    public IBinder getParentToken() {
        return windowToken;
    }

    /** The window type (WindowManager.LayoutParams.type) to show this window as; 0 keeps the default. */
    public void setParamsType(int paramsType) {
        this.paramsType = paramsType;
    }

    public int getParamsType() {
        return paramsType;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return window.onWindowTouch(id, this, this, event) || super.dispatchTouchEvent(event);
    }
}
