/*
 * Tracks whether the current run of an animation was cancelled: start clears the flag and cancel
 * sets it, so subclasses can check it in onAnimationEnd.
 */
package com.dalrarel.shuffle;

import android.animation.Animator;

public class AnimationCancelListener implements Animator.AnimatorListener {
    protected boolean cancelled;

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
