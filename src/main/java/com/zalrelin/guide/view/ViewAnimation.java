package com.zalrelin.guide.view;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation of one view: subclasses add their animators to the set in animate.
 */
public abstract class ViewAnimation {
    private final AnimatorSet animatorSet = new AnimatorSet();

    protected abstract void animate(View view);

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void start(View view) {
        animate(view);
        animatorSet.start();
    }
}
