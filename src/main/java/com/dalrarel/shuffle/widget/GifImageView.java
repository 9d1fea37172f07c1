/*
 * Every start, stop and visibility call does nothing unless the current drawable is a GifDrawable,
 * so other content behaves as in a plain ImageView. autoPlay, set through setIsAutoPlay, gates
 * starting on attach and on new content, while detaching and a failed draw always stop playback.
 */
package com.dalrarel.shuffle.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * ImageView that starts and stops Glide's GifDrawable drawables as it attaches, detaches, changes
 * visibility or gets new content.
 */
public class GifImageView extends ImageView {
    private boolean autoStartGif = true;
    /**
     * Field initializers run only after the ImageView constructor returns, so an override called
     * during construction sees this as false.
     */
    private boolean autoPlay = true;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startGif();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // New content starts playing only while this view's own visibility is VISIBLE.
        if (getVisibility() == VISIBLE) {
            if (autoPlay) {
                startGif();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            stopGif();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setGifVisibility(visibility);
    }

    public void setAutoStartGif(boolean autoStartGif) {
        this.autoStartGif = autoStartGif;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopGif();
        super.onDetachedFromWindow();
    }

    public void startGif() {
        Drawable d = getDrawable();
        if (d != null && d instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) d;
            gifDrawable.start();
        }
    }

    public void stopGif() {
        Drawable d = getDrawable();
        if (d != null && d instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) d;
            gifDrawable.stop();
        }
    }

    public void setGifVisibility(int v) {
        Drawable d = getDrawable();
        if (d != null && d instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) d;
            // false asks the drawable to keep its frame position rather than restart from the
            // beginning.
            gifDrawable.setVisible(v == VISIBLE, false);
        }
    }

    public void setIsAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
    }
}
