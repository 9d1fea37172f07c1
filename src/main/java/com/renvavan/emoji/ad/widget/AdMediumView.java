/*
 * Shows a native ad as a medium card with a cover, title, footer button, icon and bottom bar.
 * Binding fills the text, loads the icon through loadImage and fetches the cover bitmap with
 * Glide. When the bitmap arrives it becomes the cover background, and BitmapColorUtils receives it
 * with the bottom bar and title views. Cover, title, icon, ad-choice container and footer are then
 * registered with the ad through a ViewBinder.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eltalor.common.view.BitmapBackground;
import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.helper.BitmapColorUtils;
import com.renvavan.emoji.themenable.util.ViewHelper;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ViewBinder;
import org.uma.ContextHolder;

public class AdMediumView extends BaseAdView {

    /**
     * Built when the class initializes from ContextHolder's context; each new view uses it as the
     * cover background until a cover bitmap replaces it.
     */
    private static Drawable defaultBackground = new PlaceholderDrawable(ContextHolder.getContext());

    private ImageView iconView;
    private TextView titleView;
    private View coverView;
    private TextView footerView;
    private BaseNativeAd3 nativeAd = null;
    private View bottomView;

    public AdMediumView(Context context) {
        super(context);
        initViews(context);
    }

    public AdMediumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdMediumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pdk_ad_medium_card, this);
        coverView = findViewById(R.id.card_content_bg);
        titleView = (TextView) findViewById(R.id.card_title);
        footerView = (TextView) findViewById(R.id.card_footer_btn);
        iconView = (ImageView) findViewById(R.id.rl_ad_icon);
        bottomView = findViewById(R.id.know_card_bottom);
        ViewHelper.setBackgroundCompat(coverView, defaultBackground);
    }

    /**
     * Acts only when the cover background holds a bitmap, either the BitmapDrawable set after a
     * Glide load or a BitmapBackground; any other drawable type leaves the bottom bar and title as
     * they are.
     */
    private void updateBottomColor() {
        if (coverView.getBackground() instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable) coverView.getBackground();
            if (drawable != null) {
                Bitmap b = drawable.getBitmap();
                if (b != null) {
                    BitmapColorUtils.loadAdapter(b, bottomView, titleView);
                }
            }
        } else if (coverView.getBackground() instanceof BitmapBackground) {
            BitmapBackground drawable = (BitmapBackground) coverView.getBackground();
            if (drawable != null) {
                Bitmap b = drawable.getBitmap();
                if (b != null) {
                    BitmapColorUtils.loadAdapter(b, bottomView, titleView);
                }
            }
        }
    }

    /**
     * Sets only the title color; once a cover loads, updateBottomColor passes the title view to
     * BitmapColorUtils again.
     */
    public void setDefaultContentColor(int color) {
        titleView.setTextColor(color);
    }

    public boolean isEmpty() {
        return nativeAd == null;
    }

    private void bindAd() {
        if (nativeAd != null) {
            setVisibility(VISIBLE);
            BaseNativeAd2 nativeAd2 = nativeAd.getAd();
            if (nativeAd2 != null) {
                String title = nativeAd2.getTitle2();
                // Title and footer are set whenever non-null, so empty strings clear the old text,
                // while the icon URL must be non-empty.
                if (title != null) {
                    titleView.setText(title);
                }

                String footer = nativeAd2.getCallToAction();
                if (footer != null) {
                    footerView.setText(footer);
                }

                NativeImage coverImage = nativeAd2.getCoverImage();
                if (coverImage != null) {
                    String coverUrl = coverImage.getUrl();
                    if(coverView != null && !TextUtils.isEmpty(coverUrl)) {
                        // into(300, 300) requests a 300x300 bitmap with no view target, so the
                        // result reaches the card only through this listener; returning false lets
                        // Glide finish its own target handling.
                        Glide.with(getContext())
                                .load(coverUrl)
                                .asBitmap().listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap e, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // The background is replaced before updateBottomColor runs,
                                // because that method reads the bitmap back from the cover's
                                // background.
                                BitmapDrawable contentDrawable = new BitmapDrawable(getResources(), e);
                                ViewHelper.setBackgroundCompat(coverView, contentDrawable);
                                updateBottomColor();
                                return false;
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                                .into(300, 300);
                    }
                }

                NativeImage iconImage = nativeAd2.getIconImage();
                if (iconImage != null) {
                    String imgUrl = iconImage.getUrl();
                    if (!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl, iconView, ResourceUtils.getDrawable(R.drawable.default_placeholder));
                    }
                }
            }

            // Bound whenever the wrapper exists, even if getAd returned null.
            ViewBinder binder =
                    new ViewBinder.Builder(this)
                            .setMediaViewId(R.id.card_content_bg)
                            .setTitleId(R.id.card_title)
                            .setMainImageId(R.id.rl_ad_icon)
                            .setAdChoiceId(R.id.ad_choice_container)
                            .setCallToActionId(R.id.card_footer_btn)
                            .build();
            nativeAd.bind(binder);
        }
    }

    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        // A null argument keeps the previous ad and binds it again, which also starts another
        // cover download.
        if (nativeAd != null) {
            this.nativeAd = nativeAd;
        }
        bindAd();
    }

}
