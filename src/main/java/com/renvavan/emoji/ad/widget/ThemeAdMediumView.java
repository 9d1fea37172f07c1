/*
 * A medium theme ad card. Like the other card views, it inflates a fixed layout, and setNativeAd
 * stores an ad and calls renderAd, which fills the title, call-to-action and icon and binds the
 * ad's view ids. Unlike AdView, it never loads a cover image itself: the content area keeps the
 * shared placeholder as its background and is registered with the binder as the media view.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltalor.common.view.loading.LoadingDrawable;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.themenable.util.ViewHelper;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ViewBinder;
import org.uma.ContextHolder;

public class ThemeAdMediumView extends BaseAdView{

    private View contentBgView;
    private TextView titleView;
    private Button footerButton;
    private ImageView iconView;

    private BaseNativeAd3 nativeAd = null;

    /**
     * Static and shared by every instance, and built on class load from ContextHolder, which has
     * to be initialised first.
     */
    private static Drawable placeholderDrawable = new PlaceholderDrawable(ContextHolder.getContext());

    public ThemeAdMediumView(Context context) {
        super(context);
        initView(context);
    }

    public ThemeAdMediumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThemeAdMediumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pdk_theme_ad_medium_card, this);
        contentBgView = findViewById(R.id.card_content_bg);
        titleView = (TextView) findViewById(R.id.card_title);
        footerButton = (Button) findViewById(R.id.card_footer_btn);
        iconView = (ImageView) findViewById(R.id.rl_ad_icon);
        ViewHelper.setBackgroundCompat(contentBgView, placeholderDrawable);
    }

    private void renderAd() {
        if (nativeAd != null) {
            // The placeholder is reapplied on each render, restoring it if the background was
            // changed since initView.
            if (contentBgView != null && placeholderDrawable != null) {
                ViewHelper.setBackgroundCompat(contentBgView, placeholderDrawable);
            }
            setVisibility(VISIBLE);
            BaseNativeAd2 iBaseNativeAd = nativeAd.getAd();

            if (iBaseNativeAd != null) {
                String title = iBaseNativeAd.getTitle2();
                // Empty as well as null text is skipped here, so the layout's default text stays
                // in place.
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                String action = iBaseNativeAd.getCallToAction();
                if (!TextUtils.isEmpty(action)) {
                    footerButton.setText(action);
                }

                NativeImage iconImage = iBaseNativeAd.getIconImage();
                if (iconImage != null) {
                    String iconUrl = iconImage.getUrl();
                    if (!TextUtils.isEmpty(iconUrl)) {
                        // Each icon load gets its own new LoadingDrawable as placeholder.
                        loadImage(iconUrl, iconView, new LoadingDrawable(getContext()));
                    }
                }
            }

            //组装布局
            ViewBinder viewBinder = new ViewBinder.Builder(this)
                    .setMediaViewId(R.id.card_content_bg)
                    .setMainImageId(R.id.rl_ad_icon)
                    .setTitleId(R.id.card_title)
                    .setCallToActionId(R.id.card_footer_btn)
                    .setAdChoiceId(R.id.ad_choice_container)
                    .build();

            nativeAd.bind(viewBinder);
        }
    }

    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        // A null ad keeps the stored one and just renders it again; with nothing stored the call
        // does nothing.
        if (nativeAd != null) {
            this.nativeAd = nativeAd;
        }
        renderAd();
    }
}
