/*
 * Image view that shows one randomly coloured, soft-glowing disc and animates it drifting 20dp in
 * a random direction while fading out. Callers run prepare first, which generates the disc and
 * hides the view, then animateFade, which starts the drift and fade after a delay and reports to
 * the given listener. cancelAnimation ends a running animation early, and detaching frees the
 * bitmap.
 */
package com.dalrarel.shuffle.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dalrarel.shuffle.AnimationCancelListener;
import org.uma.util.DisplayUtils;

import java.util.Random;

public class FaculaImageView extends ImageView {
    private AnimatorSet animatorSet;

    private Bitmap bitmap;
    private int radius;

    public FaculaImageView(Context context) {
        super(context);
    }

    public FaculaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap createCircleBitmap(){
        Random random = new Random();
        int color = Color.HSVToColor(255, new float[]{random.nextInt(360), random.nextInt(20) / 100.0f, 1.0f});
        // radius is half the bitmap size, 20 to 79dp, and is exposed through getRadius.
        radius = DisplayUtils.dpToPx(getContext(), random.nextInt(60) + 20);
        Bitmap b = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setColor(color);
        // The disc is inset 5dp from the bitmap edge so the 5dp shadow blur in the same colour
        // stays inside the bitmap; repeating the draw stacks the translucent glow.
        paint.setShadowLayer(DisplayUtils.dpToPx(getContext(), 5), 0, 0, color);
        paint.setColor(color);
        c.drawCircle(radius, radius, radius - DisplayUtils.dpToPx(getContext(), 5), paint);
        c.drawCircle(radius, radius, radius - DisplayUtils.dpToPx(getContext(), 5), paint);
        c.drawCircle(radius, radius, radius - DisplayUtils.dpToPx(getContext(), 5), paint);
        c.drawCircle(radius, radius, radius - DisplayUtils.dpToPx(getContext(), 5), paint);
        return b;
    }

    public void prepare() {
        bitmap = createCircleBitmap();
        setImageBitmap(bitmap);
        // Starts fully transparent; only the fade animation makes it visible.
        setAlpha(0f);
    }

    public int getRadius() {
        return radius;
    }

    public void animateFade(AnimationCancelListener listener, long startDelay) {
        // A new set is built per call, replacing the reference cancelAnimation uses.
        animatorSet = createAnimatorSet();
        animatorSet.addListener(listener);
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

    public void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            // end jumps to the final values, leaving the view transparent and displaced, and
            // notifies the listener's end callback.
            animatorSet.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The image is cleared before recycling so the view never draws a recycled bitmap.
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private AnimatorSet createAnimatorSet(){
        Random random = new Random();
        ObjectAnimator valueAnimator = null;
        // nextInt(4) covers cases 0 to 3, so one of the four directions is always chosen and the
        // animator below is never null.
        switch (random.nextInt(4)){
            case 0:
                valueAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, DisplayUtils.dpToPx(getContext(), 20));
                break;

            case 1:
                valueAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, -DisplayUtils.dpToPx(getContext(), 20));
                break;

            case 2:
                valueAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, DisplayUtils.dpToPx(getContext(), 20));
                break;

            case 3:
                valueAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, -DisplayUtils.dpToPx(getContext(), 20));
                break;
        }
        valueAnimator.setDuration(5000L);

        // The fade starts at a random 0.20 to 0.79 opacity and reaches 0 together with the 5 s
        // drift.
        float alpha = (float)(random.nextInt(60) + 20) / 100;
        ObjectAnimator valueAnimatorAlpha = ObjectAnimator.ofFloat(this, View.ALPHA, alpha, 0);
        valueAnimatorAlpha.setDuration(5000L);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator, valueAnimatorAlpha);
        return animatorSet;
    }
}
