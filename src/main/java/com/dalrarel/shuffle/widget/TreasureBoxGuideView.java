/*
 * Inflates a treasure box layout and wobbles its cover with a short three-step rotation. Each
 * handler message ends any set still running, plays a fresh one and, unless stopped is true,
 * queues the next message 5000 ms later. Between steps, end listeners swap the cover's pivot
 * between its left and right edge at half height.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalrarel.shuffle.AnimationCancelListener;
import com.dalrarel.shuffle.ShuffleResourceIds;

/**
 * 百宝盒 卡元素引导View
 */
public class TreasureBoxGuideView extends FrameLayout {

    private ImageView boxView;
    private ImageView coverView;
    private ImageView lightView;

    private AnimatorSet animatorSet;
    /**
     * Once true, the handler stops queuing a next message after the current one.
     */
    private boolean stopped;

    // 每 5 秒重新播放一次盖子晃动动画
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.end();
            }
            playShakeAnimation();
            if (!stopped) {
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    public TreasureBoxGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(
                ShuffleResourceIds.LayoutIds.treasuer_box_view, this);
        boxView = (ImageView) findViewById(ShuffleResourceIds.ItemIds.imageView_box);
        coverView = (ImageView) findViewById(ShuffleResourceIds.ItemIds.imageView_cover);
        lightView = (ImageView) findViewById(ShuffleResourceIds.ItemIds.imageView_light);

        // Turned off so the rotated cover is not cut off at its own bounds.
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void playShakeAnimation() {
        coverView.setPivotX(0f);
        // Integer half of the height; before layout the height is 0, so the pivot is too.
        coverView.setPivotY(coverView.getHeight() / 2);

        // Steps shrink in angle and time: -12° over 500 ms, 9° over 350 ms, -6° over 200 ms, 1050
        // ms in all, well inside the 5000 ms cycle. Each returns to 0°, so moving the pivot
        // between steps causes no jump.
        ObjectAnimator valueAnimator1 = ObjectAnimator.ofFloat(coverView, View.ROTATION, 0, -12f, 0);
        valueAnimator1.setDuration(500);
        valueAnimator1.addListener(new AnimationCancelListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Pivot moves to the right edge so the 9° swing tips about the other side.
                coverView.setPivotX(coverView.getWidth());
                coverView.setPivotY(coverView.getHeight() / 2);
            }
        });

        ObjectAnimator valueAnimator2 = ObjectAnimator.ofFloat(coverView, View.ROTATION, 0, 9f, 0);
        valueAnimator2.setDuration(350);
        valueAnimator2.addListener(new AnimationCancelListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Back to the left edge for the last -6° step and the next run.
                coverView.setPivotX(0);
                coverView.setPivotY(coverView.getHeight() / 2);
            }
        });

        ObjectAnimator valueAnimator3 = ObjectAnimator.ofFloat(coverView, View.ROTATION, 0, -6f, 0);
        valueAnimator3.setDuration(200);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(valueAnimator1, valueAnimator2, valueAnimator3);
        animatorSet.start();
    }
}
