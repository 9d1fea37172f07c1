package com.renvavan.emoji.htext;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose new text grows in from the centre. One animator serves every change, so a
 * listener given to setAnimatorListener hears each animation until it is removed from it.
 */
public class ScaleTextView extends TextView {
    private static final long DURATION = 400;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float scale = 1f;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    /**
     * Shows the text at once and scales it in; a running animation is cancelled first.
     */
    public void animateText(CharSequence text) {
        if (animator.isRunning()) {
            animator.cancel();
        }
        setText(text);
        scale = 0f;
        animator.start();
    }

    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scale < 1f) {
            canvas.save();
            canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
