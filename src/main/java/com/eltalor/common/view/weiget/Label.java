/*
 * A TextView label tied to a FloatingActionButton. Its measured size grows by padding built from
 * basePaddingX and the offsets. While the button is enabled and has a click listener, the label's
 * touches drive both the button's down and up actions and pressed feedback on the label's own
 * background. The background is read once, on the first press or release. Only StateListDrawable
 * backgrounds, and from Lollipop on RippleDrawable backgrounds, show feedback.
 */
package com.eltalor.common.view.weiget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

final class Label extends TextView {
    private static final Xfermode clearMode
            = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    private Drawable cachedBackground;
    private int cachedWidth;
    private int cachedHeight;
    private int offsetX;
    private int offsetY;
    private int basePaddingX;
    private boolean paddingEnabled = true;
    private FloatingActionButton fab;
    private boolean feedbackEnabled = true;
    private boolean backgroundCached;

    /**
     * The field initializer runs after the TextView constructor, so getContext is available; a
     * down event presses and a single-tap up releases both label and button.
     */
    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            pressFeedback();
            if (fab != null) {
                fab.onActionDown();
            }
            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            releaseFeedback();
            if (fab != null) {
                fab.onActionUp();
            }
            return super.onSingleTapUp(e);
        }
    });

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measured 120 by 40 with basePaddingX 8, offsetX -3 and offsetY 6 becomes 131 by 54,
        // since each offset counts by its absolute value.
        setMeasuredDimension(computeWidth(), computeHeight());
    }

    private int computeWidth(){
        // Zero means not recorded yet, so a zero measurement is replaced on the next measure.
        if(cachedWidth==0){
            cachedWidth = getMeasuredWidth();
        }
        return getMeasuredWidth() + getHorizontalPadding();
    }

    private int computeHeight(){
        if(cachedHeight==0){
            cachedHeight = getMeasuredHeight();
        }
        return getMeasuredHeight() + getVerticalPadding();
    }

    /*package*/ int getHorizontalPadding(){
        return paddingEnabled?basePaddingX+Math.abs(offsetX):0;
    }

    /*package*/ int getVerticalPadding(){
        // The vertical padding also starts from basePaddingX; with paddingEnabled false both
        // directions add nothing.
        return paddingEnabled?basePaddingX+Math.abs(offsetY):0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    /*package*/ void pressFeedback() {
        // The background is read and cached on the first press or release.
        if (!backgroundCached) {
            // A background set after this point is not seen by the feedback methods.
            cachedBackground = getBackground();
            backgroundCached = true;
        }
        if (cachedBackground instanceof StateListDrawable) {
            ((StateListDrawable) cachedBackground).setState(new int[]{android.R.attr.state_pressed});
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                cachedBackground instanceof RippleDrawable) {
            RippleDrawable ripple = (RippleDrawable) cachedBackground;
            // The ripple gets the enabled and pressed states, a hotspot at the view's center and a
            // restart through setVisible(true, true).
            ripple.setState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed});
            ripple.setHotspot(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            ripple.setVisible(true, true);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    /*package*/ void releaseFeedback() {
        if (!backgroundCached) {
            cachedBackground = getBackground();
            backgroundCached = true;
        }
        // An empty state set returns the background to its default, unpressed look.
        if (cachedBackground instanceof StateListDrawable) {
            ((StateListDrawable) cachedBackground).setState(new int[]{});
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                cachedBackground instanceof RippleDrawable) {
            RippleDrawable ripple = (RippleDrawable) cachedBackground;
            ripple.setState(new int[]{});
            ripple.setHotspot(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
            ripple.setVisible(true, true);
        }
    }

    /*package*/ void setFeedbackEnabled(boolean feedbackEnabled){
        this.feedbackEnabled  = feedbackEnabled;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        // Without a button, a click listener on it or an enabled button, touches are handled as by
        // a plain TextView.
        if(fab==null||fab.getOnClickListener()==null||!fab.isEnabled()){
            return super.onTouchEvent(e);
        }
        switch (e.getAction()){
            // Up and cancel release feedback here so it ends even when the gesture detector
            // reports no single tap, such as after a drag or a cancel.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseFeedback();
                fab.onActionUp();
                break;
        }
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }
}
