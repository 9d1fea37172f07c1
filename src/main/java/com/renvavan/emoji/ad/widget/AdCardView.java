/*
 * Shows a native ad as a large card with a cover area, title, description, footer button and icon.
 * Binding fills the text and loads the icon through loadImage. It then registers those views and
 * the ad-choice container with the ad through a ViewBinder.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.util.ViewHelper;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ViewBinder;
import org.uma.ContextHolder;

public class AdCardView extends BaseAdView {

    /**
     * One placeholder, built when the class initializes from ContextHolder's context and shared by
     * every card as its cover background.
     */
    private static Drawable defaultBackground = new PlaceholderDrawable(ContextHolder.getContext());

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView footerView;
    private BaseNativeAd3 nativeAd = null;

    public AdCardView(Context context) {
        super(context);
        initViews(context);
    }

    public AdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.pdk_ad_big_card, this);
        View coverView = findViewById(R.id.card_content_bg);
        titleView = (TextView) findViewById(R.id.card_title);
        descView = (TextView) findViewById(R.id.card_desc);
        footerView = (TextView) findViewById(R.id.card_footer_btn);
        iconView = (ImageView) findViewById(R.id.rl_ad_icon);

        // The cover background is set once here; binding later uses this same view as the media
        // view.
        ViewHelper.setBackgroundCompat(coverView, defaultBackground);
    }

    private void bindAd() {
        if(nativeAd != null){
            setVisibility(VISIBLE);
            BaseNativeAd2 nativeAd2 = nativeAd.getAd();
            if (nativeAd2 != null) {
                String title = nativeAd2.getTitle2();
                if(!TextUtils.isEmpty(title)){
                    titleView.setText(title);
                }

                String desc = nativeAd2.getSummary();
                if(!TextUtils.isEmpty(desc)){
                    descView.setText(desc);
                }

                String footer = nativeAd2.getCallToAction();
                // The footer is set whenever it is non-null, so an empty call-to-action clears the
                // button text, while an empty title or description is skipped.
                if(footer != null){
                    footerView.setText(footer);
                }

                NativeImage iconImage = nativeAd2.getIconImage();
                if(iconImage != null) {
                    String imgUrl = iconImage.getUrl();
                    if(!TextUtils.isEmpty(imgUrl)) {
                        // The URL and a default placeholder drawable go to BaseAdView.loadImage
                        // together.
                        loadImage(imgUrl, iconView, ResourceUtils.getDrawable(R.drawable.default_placeholder));
                    }
                }
            }

            // The binder is built whenever the wrapper exists, even if getAd returned null and no
            // text was filled.
            ViewBinder binder =
                    new ViewBinder.Builder(this)
                            .setMediaViewId(R.id.card_content_bg)
                            .setTitleId(R.id.card_title)
                            .setSummaryId(R.id.card_desc)
                            .setMainImageId(R.id.rl_ad_icon)
                            .setAdChoiceId(R.id.ad_choice_container)
                            .setCallToActionId(R.id.card_footer_btn)
                            .build();
            nativeAd.bind(binder);
        }
    }

    /**
     * A null argument keeps the earlier ad and binds it again; a non-null one replaces the stored
     * ad.
     */
    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        if(nativeAd != null){
            this.nativeAd = nativeAd;
        }
        bindAd();
    }

}
