/*
 * Common base for the ad card views: a FrameLayout that fixes the setNativeAd entry point
 * subclasses implement and routes their image loading through the ad library's ImageLoader.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.ImageLoader;

public abstract class BaseAdView extends FrameLayout {
    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * AdView and ThemeAdMediumView load their remote images through this, so image loading for
     * both changes in one place.
     */
    protected void loadImage(String url, ImageView imageView, Drawable placeholder) {
        ImageLoader.load(url, imageView, placeholder);
    }

    public abstract void setNativeAd(BaseNativeAd3 nativeAd);
}
