/*
 * Adds a slide-up-and-fade-in to the shared animator set, starting the view's top at its parent's
 * bottom edge (parent height minus view top) and moving it to its laid-out place. It reads layout
 * values and casts the parent to ViewGroup, so it needs a laid-out view inside a ViewGroup.
 */
package com.zalrelin.guide.view;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

public class SlideUpFadeAnimation extends ViewAnimation {
    @Override
    public void animate(View view) {
        int height = ((ViewGroup) view.getParent()).getHeight() - view.getTop();

        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", height, 0)
        );
    }
}
