/*
 * Plays a treasure-box loading animation and scatters fading bubble views over it. start runs one
 * chained AnimatorSet: the box layout scales up, the cover tips open, then the cover flips back
 * while the box, inner light, highlight and shadow rise and fade in, and finally a group of
 * endlessly repeating float animators takes over and starts the BallMakerView. Alongside it a
 * Handler adds three FaculaImageView bubbles after 3500 ms and again every 2000 ms while running
 * holds. stopAnimations, called by stop, on detach and at the start of each run, clears pending
 * messages, ends the chain and cancels every bubble.
 */
package com.dalrarel.shuffle.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrarel.shuffle.AnimationCancelListener;
import com.dalrarel.shuffle.ShuffleResourceIds;
import com.dalrarel.shuffle.ShuffleResourceIds.ItemIds;
import org.uma.util.DisplayUtils;

import java.util.Random;

/**
 * 百宝盒 - 广告加载的无聊动画
 */
public class TreasureBoxAdLoadingView extends FrameLayout {

    /**
     * Holds the chain built by the latest startAnimations; null until the first start, and the
     * only set stopAnimations ends.
     */
    private AnimatorSet animatorSet;

    private ImageView highlightView;
    private ImageView boxView;
    private ImageView coverView;
    private ImageView insideLightView;
    private ImageView shadowView;
    private View boxLayout;
    private BallMakerView ballMakerView;

    /**
     * True between start and stop; keeps the 2000 ms bubble loop alive.
     */
    private boolean running;

    public TreasureBoxAdLoadingView(Context context) {
        super(context);
        initViews();
    }

    public TreasureBoxAdLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(ShuffleResourceIds.LayoutIds
                .fs_treasure_box_ad_loading_view, this);

        highlightView = (ImageView) findViewById(ItemIds.treasure_box_highlight);
        boxView = (ImageView) findViewById(ItemIds.treasure_box);
        insideLightView = (ImageView) findViewById(ItemIds.treasure_box_inside_light);
        shadowView = (ImageView) findViewById(ItemIds.treasure_box_shadow);
        coverView = (ImageView) findViewById(ItemIds.treasure_box_cover);

        boxLayout = findViewById(ItemIds.layout_treasure_box);

        ballMakerView = (BallMakerView) findViewById(ItemIds.ball_maker_view);
    }

    public void start() {
        startAnimations();
        // Set only after startAnimations, because its internal stopAnimations clears running and
        // pending messages; set earlier, the flag would be wiped. The 3500 ms delay lands the
        // first bubbles just before the floating phase, which begins at 700 + 1000 + 2000 = 3700
        // ms.
        running = true;
        handler.sendEmptyMessageDelayed(0, 3500);
    }

    public void stop() {
        stopAnimations();
    }

    private void stopAnimations() {
        // Messages go first so no bubble batch is added after the stop.
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null && animatorSet.isRunning()) {
            // end() fires the chain's end listener, which puts the transforms back and stops the
            // BallMakerView.
            animatorSet.end();
        }
        running = false;
        ballMakerView.stop();
        // Backwards, as each ended bubble removes itself from the children.
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View v = getChildAt(i);
            if (v instanceof FaculaImageView) {
                ((FaculaImageView) v).cancelAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler loop and the infinitely repeating float animators would otherwise keep going
        // after the view leaves the window.
        stopAnimations();
    }

    private void startAnimations() {
        findViewById(ItemIds.treasure_box_rootview).setVisibility(View.VISIBLE);

        // Any earlier run is torn down first, so calling start twice restarts from the beginning
        // instead of layering two chains.
        stopAnimations();
        // Shadow and highlight start invisible and are faded in during the flyout; the inside
        // light shows from the start and is hidden once the cover has opened.
        shadowView.setAlpha(0);
        highlightView.setAlpha(0);
        insideLightView.setAlpha(1);

        // Hardware layers last only while animating: boxLayout drops back to LAYER_TYPE_NONE when
        // its scale phase ends, the other five when the whole chain ends.
        shadowView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        highlightView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        insideLightView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        boxLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        boxView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        coverView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 宝箱放大
        ObjectAnimator scaleXAnimator = ObjectAnimator
                .ofFloat(boxLayout, View.SCALE_X, 0, 1.5f, 1f);
        scaleXAnimator.setDuration(700);
        ObjectAnimator scaleYAnimator = ObjectAnimator
                .ofFloat(boxLayout, View.SCALE_Y, 0, 1.5f, 1f);
        scaleYAnimator.setDuration(700);

        AnimatorSet boxScaleAnimatorSet = new AnimatorSet();
        boxScaleAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        boxScaleAnimatorSet.addListener(new AnimationCancelListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                boxLayout.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });

        // 盖子打开
        coverView.setPivotX(0);
        // Hinge on the cover's left edge, 30 dp down, for the -10° tip.
        coverView.setPivotY(DisplayUtils.dipToPx(getContext(), 30f));
        ObjectAnimator openAnimator = ObjectAnimator
                .ofFloat(coverView, View.ROTATION, 0f, -10f, 0f);
        openAnimator.setDuration(1000);
        openAnimator.setInterpolator(new AccelerateInterpolator());
        openAnimator.addListener(new AnimationCancelListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 重置盖子的中心点，以供下次动画
                coverView.setPivotX(-(getResources().getDisplayMetrics().widthPixels / 2 -
                        DisplayUtils.dipToPx(getContext(), 48f)));
                coverView.setPivotY(DisplayUtils.dipToPx(getContext(), 30f));

                // 隐藏宝箱口的亮光
                insideLightView.setAlpha(0);
            }
        });

        // 盖子翻开
        ObjectAnimator backAnimator = ObjectAnimator
                .ofFloat(coverView, View.ROTATION, 0, -180f);
        // 500 ms against the 2000 ms rise it plays alongside, so the cover has flipped long before
        // the rise ends.
        backAnimator.setDuration(500);
        backAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet coverAnimatorSet = new AnimatorSet();
        coverAnimatorSet.playSequentially(openAnimator, backAnimator);


        // 宝箱飞出
        ObjectAnimator boxFlyoutAnimator = ObjectAnimator
                .ofFloat(boxView, View.TRANSLATION_Y, 0, -DisplayUtils.dipToPx(getContext(), 10f));
        boxFlyoutAnimator.setDuration(2000);

        // 宝箱中的亮光面上移并渐显
        ObjectAnimator borderTranslateAnimator = ObjectAnimator.ofFloat(insideLightView,
                View.TRANSLATION_Y, 0, -DisplayUtils.dipToPx(getContext(), 10f));
        borderTranslateAnimator.setDuration(2000);
        ObjectAnimator borderAlphaAnimator = ObjectAnimator.
                ofFloat(insideLightView, View.ALPHA, 0, 1);
        borderAlphaAnimator.setDuration(2000);
        AnimatorSet borderAnimatorSet = new AnimatorSet();
        borderAnimatorSet.playTogether(borderTranslateAnimator, borderAlphaAnimator);

        // 光束飞出
        ObjectAnimator highlightTranslateAnimator = ObjectAnimator.ofFloat(highlightView,
                View.TRANSLATION_Y, 0, -DisplayUtils.dipToPx(getContext(), 10f));
        highlightTranslateAnimator.setDuration(2000);
        ObjectAnimator highlightAlphaAnimator = ObjectAnimator.ofFloat(highlightView,
                View.ALPHA, 0, 1f);
        highlightAlphaAnimator.setDuration(2000);
        AnimatorSet cornerAnimatorSet = new AnimatorSet();
        cornerAnimatorSet.playTogether(
                highlightTranslateAnimator, highlightAlphaAnimator);

        // 阴影放大
        ObjectAnimator shadowScaleXAnimator = ObjectAnimator.ofFloat(
                shadowView, View.SCALE_X, 1f, 1.8f);
        shadowScaleXAnimator.setDuration(2000);
        ObjectAnimator shadowScaleAnimatorY = ObjectAnimator.ofFloat(
                shadowView, View.SCALE_Y, 1f, 1.8f);
        shadowScaleAnimatorY.setDuration(2000);
        ObjectAnimator shadowAlphaAnimator = ObjectAnimator.ofFloat(
                shadowView, View.ALPHA, 0f, 1f);
        shadowAlphaAnimator.setDuration(2000);
        AnimatorSet shadowAnimatorSet = new AnimatorSet();
        shadowAnimatorSet.playTogether(shadowScaleXAnimator,
                shadowScaleAnimatorY, shadowAlphaAnimator);

        AnimatorSet boxFlyoutAnimatorSet = new AnimatorSet();
        // Played together, this phase lasts as long as its longest child, 2000 ms.
        boxFlyoutAnimatorSet.playTogether(backAnimator, boxFlyoutAnimator,
                borderAnimatorSet, shadowAnimatorSet, cornerAnimatorSet);

        AnimatorSet floatingAnimator = createFloatingAnimator();
        floatingAnimator.addListener(new AnimationCancelListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ballMakerView.start();
            }
        });

        animatorSet = new AnimatorSet();
        // Phases run strictly in order; the floating set repeats forever, so the chain only ends
        // when stopAnimations calls end().
        animatorSet.playSequentially(
                boxScaleAnimatorSet,
                openAnimator,
                boxFlyoutAnimatorSet,
                floatingAnimator
        );
        animatorSet.addListener(new AnimationCancelListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 重置各动画的变换参数
                boxLayout.setScaleY(1f);
                boxLayout.setScaleX(1f);
                coverView.setRotation(0);
                boxView.setTranslationY(0);
                insideLightView.setAlpha(1);
                insideLightView.setTranslationY(0);
                highlightView.setTranslationY(0);
                shadowView.setScaleX(1);
                shadowView.setScaleY(1);

                shadowView.setLayerType(View.LAYER_TYPE_NONE, null);
                highlightView.setLayerType(View.LAYER_TYPE_NONE, null);
                insideLightView.setLayerType(View.LAYER_TYPE_NONE, null);
                boxView.setLayerType(View.LAYER_TYPE_NONE, null);
                coverView.setLayerType(View.LAYER_TYPE_NONE, null);

                ballMakerView.stop();
            }
        });

        animatorSet.start();
    }

    private AnimatorSet createFloatingAnimator() {
        // Every float animator oscillates -10 dp, 0, -10 dp (or alpha 1, 0.5, 1) over 4000 ms and
        // repeats forever in REVERSE mode; starting at -10 dp and alpha 1 matches where the flyout
        // phase ends, so the hand-off has no jump.
        ObjectAnimator highlightTranslateAnimator = ObjectAnimator.ofFloat(highlightView,
                View.TRANSLATION_Y, -DisplayUtils.dipToPx(getContext(), 10f), 0,
                -DisplayUtils.dipToPx(getContext(), 10f));
        highlightTranslateAnimator.setDuration(4000);
        highlightTranslateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        highlightTranslateAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        // Moves the BallMakerView in step with the box.
        ObjectAnimator ballMakerViewTranslateAnimator = ObjectAnimator.ofFloat(ballMakerView,
                View.TRANSLATION_Y, -DisplayUtils.dipToPx(getContext(), 10f), 0,
                -DisplayUtils.dipToPx(getContext(), 10f));
        ballMakerViewTranslateAnimator.setDuration(4000);
        ballMakerViewTranslateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        ballMakerViewTranslateAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator highlightAlphaAnimator = ObjectAnimator.ofFloat(highlightView,
                View.ALPHA, 1f, 0.5f, 1f);
        highlightAlphaAnimator.setDuration(4000);
        highlightAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        highlightAlphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator shadowAlphaAnimator = ObjectAnimator.ofFloat(shadowView,
                View.ALPHA, 1f, 0.5f, 1f);
        shadowAlphaAnimator.setDuration(4000);
        shadowAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shadowAlphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator boxFloatAnimator = ObjectAnimator.ofFloat(boxView,
                View.TRANSLATION_Y, -DisplayUtils.dipToPx(getContext(), 10f), 0,
                -DisplayUtils.dipToPx(getContext(), 10f));
        boxFloatAnimator.setDuration(4000);
        boxFloatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        boxFloatAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator insideLightTranslateAnimator = ObjectAnimator.ofFloat(
                insideLightView, View.TRANSLATION_Y, -DisplayUtils.dipToPx(getContext(), 10f), 0,
                -DisplayUtils.dipToPx(getContext(), 10f));
        insideLightTranslateAnimator.setDuration(4000);
        insideLightTranslateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        insideLightTranslateAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator insideLightAlphaAnimator = ObjectAnimator
                .ofFloat(insideLightView, View.ALPHA, 1f, 0.5f, 1f);
        insideLightAlphaAnimator.setDuration(4000);
        insideLightAlphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        insideLightAlphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);

        AnimatorSet addFloatingAnimatorSet = new AnimatorSet();
        addFloatingAnimatorSet.playTogether(
                highlightTranslateAnimator,
                ballMakerViewTranslateAnimator,
                highlightAlphaAnimator,
                shadowAlphaAnimator,
                boxFloatAnimator,
                insideLightTranslateAnimator,
                insideLightAlphaAnimator
        );
        return addFloatingAnimatorSet;
    }

    /**
     * Bound to the looper of the constructing thread; each message adds one batch of bubbles and
     * schedules the next 2000 ms later until running is cleared.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            addFloatingBubbles();
            if (running) {
                handler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    private void addFloatingBubbles() {
        Random random = new Random();
        // Positions span the whole display, not this view's own size.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < 3; ++i) {
            final FaculaImageView bubble = new FaculaImageView(getContext());
            bubble.prepare();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Subtracting the radius lets a margin go as low as -radius; with radius 20 and
            // nextInt returning 5, leftMargin is -15.
            params.leftMargin = random.nextInt(width) - bubble.getRadius();
            params.topMargin = random.nextInt(height) - bubble.getRadius();
            addView(bubble, params);
            // Fades are staggered by 0, 500 and 1000 ms; a bubble removes itself when its fade ends
            // or is ended by stop, if this view is still attached.
            bubble.animateFade(new AnimationCancelListener() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Removal happens only while this view still has a parent; any exception
                        // from removeView is printed and swallowed inside the animator callback.
                        if (getParent() != null) {
                            removeView(bubble);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, i * 500);
        }
    }
}
