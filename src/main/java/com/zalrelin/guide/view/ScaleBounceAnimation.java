/*
 * Adds a drop-in to the shared animator set. The view starts above by its own bottom coordinate,
 * passes 60 px below its place and settles, while it grows from half width and zero height. Alpha
 * values 0, 1, 1 make it fully opaque by the midpoint.
 */
package com.zalrelin.guide.view;

import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleBounceAnimation extends ViewAnimation {
    @Override
    public void animate(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 0.5f, .75f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0f, .475f, 1f),
                ObjectAnimator.ofFloat(view, "translationY", -view.getBottom(), 60, 0),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1)
        );
    }
}
