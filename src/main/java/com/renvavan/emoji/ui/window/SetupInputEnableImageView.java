/*
 * An animated guide: a seek bar track, its thumb and a hand image are placed near the right edge
 * of a background view, and after a pause the thumb and hand slide right together across the
 * track's width. The parts come from an inflated layout. A one-shot pre-draw listener fixes the
 * background at its measured size and positions the parts, and onLayout repositions them whenever
 * the bounds change. Each positioning posts the start task again, and detaching ends the animator
 * and cancels any pending start.
 */
package com.renvavan.emoji.ui.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltalor.common.utils.ColorUtils;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;

import org.uma.util.DisplayUtils;

public class SetupInputEnableImageView extends FrameLayout {

    private ImageView handView;
    private ImageView seekBarBg;
    private ImageView seekBarThumb;
    private View backgroundView;
    
    /**
     * Translation X values of the thumb and hand before the slide; each animation frame adds the
     * animated offset to them.
     */
    private int thumbStartX;
    private int handStartX;
    /**
     * Created anew each time the start task runs, and kept only so that detaching can end it.
     */
    private ValueAnimator animator;

    public SetupInputEnableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.setup_input_enable_float_view, this, true);
        
        handView = (ImageView) findViewById(R.id.rl_hand_view);
        backgroundView = findViewById(R.id.rl_background_view);
        seekBarBg = (ImageView) findViewById(R.id.rl_seekbar_bg);
        seekBarThumb = (ImageView) findViewById(R.id.rl_seekbar_thumb);

        int tintColor = getResources().getColor(android.R.color.darker_gray);

        // Both seek bar parts start tinted grey; onAnimationEnd swaps in the untinted drawables,
        // so the colour change marks the end of the slide.
        seekBarBg.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.img_guid_enable_input_method_seekbar_bg, tintColor));
        seekBarThumb.setImageDrawable(ColorUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.img_guid_enable_input_method_seekbar_thumb, tintColor));
        
        backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                seekBarBg.getViewTreeObserver().removeOnPreDrawListener(this);
                // Copies the measured size into the layout params, so the background keeps these
                // fixed pixel dimensions in later layouts. Returning false cancels this drawing
                // pass while the new params and positions take effect.
                LayoutParams lp = (LayoutParams) backgroundView.getLayoutParams();
                lp.width = backgroundView.getWidth();
                lp.height = backgroundView.getHeight();
                
                backgroundView.setLayoutParams(lp);
                positionViews();
                return false;
            }
        });
    }

    private void positionViews() {
        Context context = getContext();
        // The track is right-aligned 20dp inside the background. For example, with the background
        // at x 0 and 600px wide, 20dp at density 2 being 40px, and a 200px track: track x = 600 -
        // 40 - 200 = 360. A 40px thumb then starts at 340, centred on the track's left end, and
        // the hand starts at 320.
        float lssbStartX = ViewCompat.getX(backgroundView) + backgroundView.getWidth() - DisplayUtils.dp2px(context, 20) - seekBarBg.getWidth();
        thumbStartX = (int) (lssbStartX - seekBarThumb.getWidth() / 2);
        handStartX = (int) (lssbStartX - DisplayUtils.dp2px(context, 20));

        // Initial positions; the slide animation starts after a delay
        ViewCompat.setTranslationX(seekBarBg, lssbStartX);
        ViewCompat.setTranslationX(seekBarThumb, thumbStartX);
        ViewCompat.setTranslationX(handView, handStartX);
        // Drops the hand below the track by half its own height plus half the thumb's height plus
        // 9dp, so it sits under the thumb.
        ViewCompat.setTranslationY(handView, handView.getHeight()/2 + seekBarThumb.getHeight()/2 + DisplayUtils.dp2px(context, 9f));

        // A relayout with changed bounds calls this again and posts another start, so the slide
        // can run more than once.
        postDelayed(startAnimationTask, 500);
    }

    private Runnable startAnimationTask = new Runnable() {
        @Override
        public void run() {
            // Sliding by the track width moves the thumb from centred on the track's left end to
            // centred on its right end; the hand moves by the same amount.
            int slideDistance = seekBarBg.getWidth();
            animator = ValueAnimator.ofInt(0, slideDistance);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int value = (Integer) valueAnimator.getAnimatedValue();
                    ViewCompat.setTranslationX(seekBarThumb, thumbStartX + value);
                    ViewCompat.setTranslationX(handView, handStartX + value);
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    seekBarBg.setImageResource(R.drawable.img_guid_enable_input_method_seekbar_bg);
                    seekBarThumb.setImageResource(R.drawable.img_guid_enable_input_method_seekbar_thumb);
                }
            });

            animator.setDuration(500);
            animator.start();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps a running slide to its final value and fires onAnimationEnd, so the untinted
        // drawables are still applied.
        if (animator != null) {
            animator.end();
        }
        removeCallbacks(startAnimationTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Repositions only when the bounds actually changed; unchanged layouts keep the current
        // translations and do not post another start.
        if (changed) {
            positionViews();
        }
    }
}
