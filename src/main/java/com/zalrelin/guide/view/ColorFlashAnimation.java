/*
 * Animates a view's background from the normal button color to white. On Lollipop and later the
 * animator goes into the ViewAnimation animator set; on older versions a standalone animator is
 * started at once.
 */
package com.zalrelin.guide.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zalrelin.guide.GuideRes;

public class ColorFlashAnimation extends ViewAnimation {

    @Override
    protected void animate(View view) {

        Context context = view.getContext();

        int originalColor = ContextCompat.getColor(context, GuideRes.ColorRes.btn_normal_color);
        int newColor = ContextCompat.getColor(context, android.R.color.white);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getAnimatorSet().playTogether(
                    ObjectAnimator.ofArgb(view, "backgroundColor", originalColor, newColor)
            );
        } else {
            // ofInt alone would step through the packed ARGB integer numerically and give wrong
            // in-between colors, so ArgbEvaluator blends each channel instead. This animator is
            // outside getAnimatorSet, so settings applied to that set do not reach it.
            ObjectAnimator anim = ObjectAnimator.ofInt(view, "backgroundColor", originalColor, newColor);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();
        }
    }
}
