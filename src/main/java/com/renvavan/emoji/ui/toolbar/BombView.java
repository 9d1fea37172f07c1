/*
 * A frame that inflates a layout holding an icon, a dots view and a circle view, and keeps a
 * reference to each. From outside, only the icon drawable can be set.
 */
package com.renvavan.emoji.ui.toolbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvavan.emoji.input.R;

public class BombView extends FrameLayout {
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Static, so every instance shares one object of each kind; the overshoot tension is 4.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);

    ImageView icon;
    DotsView dotsView;
    CircleView circleView;

    int animationState = 1;

    public BombView(Context context) {
        super(context);
        initViews();
    }

    public BombView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BombView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * FrameLayout has this four-argument constructor only from Lollipop on, hence the target API
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BombView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    /**
     * Every constructor calls this, so the child references exist before setImageDrawable is used.
     * Attaching to this frame puts the layout's views under it, where findViewById searches.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.bomb_view_layout, this, true);
        icon = (ImageView) findViewById(R.id.ivStar);
        dotsView = (DotsView) findViewById(R.id.vDotsView);
        circleView = (CircleView) findViewById(R.id.vCircle);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

}
