/*
 * Frame layout that inflates a child image and sweeps it across itself from left to right as a
 * repeating light effect. The first size change that finds the image width still zero records the
 * sweep distance and calls startAnimation. startAnimation runs one pass and hands off to
 * scheduleNextCycle, which reposts itself every animInterval milliseconds until the pass count
 * reaches animCount. When animCount is zero or less, it keeps reposting while running is true.
 * Duration is read only when the animator is built, while count and interval are read on every
 * cycle.
 */
package org.brilaria.buttonview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public final class LightFrameLayout extends FrameLayout {

    /**
     * 右边移动到的距离
     */
    private float translationEnd;
    /**
     * 执行动画的次数
     */
    private int animCount, cycleCount = 1;
    /**
     * 动画时长与执行间隔
     */
    private long animDuration = 700, animInterval = 2000;
    /**
     * Inflating with attachToRoot true returns the root, so this holds the layout itself rather
     * than the inflated child.
     */
    private View contentView;
    private ImageView lightImage;
    private int lightWidth, lightHeight;
    private ObjectAnimator animator;

    /**
     * Set true when the first pass starts; each delayed repost checks it before replaying the
     * animator.
     */
    private boolean running;

    public LightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout's contents are added directly as children of this frame.
        contentView = LayoutInflater.from(getContext().getApplicationContext()).inflate(ResourceIds.Layout.light_view_frame_layout, this, true);
        lightImage = (ImageView) contentView.findViewById(ResourceIds.Id.light_imageView);

    }

    public LightFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 开始执行
     */
    private void startAnimation() {
        // The image starts two image widths left of the edge and ends one width past the right
        // edge; e.g. lightWidth 40 and a 300 px frame sweep from -80 to 340.
        animator = ObjectAnimator.ofFloat(lightImage, TRANSLATION_X, -lightWidth * 2, translationEnd);
        // 动画时长.设置Duration，如果不设置，默认为300ms
        animator.setDuration(animDuration);
        // 动画插补器
        animator.setInterpolator(new LinearInterpolator());
        // 动画开始
        running = true;
        animator.start();

        // The first pass counts as cycle 1, which is why cycleCount starts at 1.
        scheduleNextCycle();
    }

    private void scheduleNextCycle() {
        // With animCount 3: 1 becomes 2 and reposts, 2 becomes 3 and reposts, then 3 stops, giving
        // three passes in all; animCount 0 never stops.
        if (cycleCount >= animCount && animCount > 0) {
            return;
        }
        cycleCount++;
        // The same animator is replayed on the view's message queue instead of being rebuilt, so
        // it keeps the duration set in startAnimation.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animator != null && running) {
                    animator.start();
                    scheduleNextCycle();
                }
            }
        }, animInterval);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size change that sees a zero width starts the animation; later resizes
        // keep the old distances.
        if (lightWidth == 0) {
            lightWidth = lightImage.getMeasuredWidth();
            lightHeight = lightImage.getMeasuredHeight();
            // Frame width plus image width, so the image fully leaves the frame on the right.
            translationEnd = getMeasuredWidth() + lightWidth;
            startAnimation();
        }
    }

    /**
     * 设置动画执行次数,小于等于0时一直执行
     *
     * @param animCount 动画执行次数
     */
    public void setAnimCount(int animCount) {
        // Read on each scheduled cycle, so a change applies at the next repost check.
        this.animCount = animCount;
    }

    /**
     * 设置执行动画时长,小于等于0时忽略
     *
     * @param animDuration 单次动画执行时长
     */
    public void setAnimDuration(long animDuration) {
        // Duration is copied into the animator only in startAnimation, so it must be set before
        // the first size change to take effect.
        if (animDuration <= 0) {
            return;
        }
        this.animDuration = animDuration;
    }

    /**
     * 设置执行动画间隔时间,小于等于0时忽略
     *
     * @param animInterval 动画间隔时间
     */
    public void setAnimInterval(long animInterval) {
        if (animInterval <= 0) {
            return;
        }
        // Read at each postDelayed, so a new interval applies from the next scheduled cycle.
        this.animInterval = animInterval;
    }

}
