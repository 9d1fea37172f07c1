/*
 * Renders one native ad into an inflated card layout. The constructors inflate the card and cache
 * its child views. setNativeAd stores an ad and calls renderAd, which fills the title,
 * call-to-action, cover and icon from the ad's data, then hands the card's view ids to the ad
 * through a ViewBinder. All instances share one static placeholder drawable, used as the initial
 * cover and as the loading placeholder for the cover image.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.input.R;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ViewBinder;
import org.uma.ContextHolder;

public class AdView extends BaseAdView {
    private ImageView contentBgView;
    private TextView titleView;
    private TextView footerView;
    private ImageView iconView;

    private BaseNativeAd3 nativeAd = null;

    /**
     * Created when the class is first loaded, so ContextHolder must already be initialised by
     * then; being static, the same drawable object is shown by every AdView.
     */
    private static Drawable placeholderDrawable = new PlaceholderDrawable(ContextHolder.getContext());

    public AdView(Context context) {
        super(context);
        initView(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pdk_ad_card, this);
        contentBgView = (ImageView) findViewById(R.id.card_content_bg);
        contentBgView.setImageDrawable(placeholderDrawable);
        titleView = (TextView) findViewById(R.id.card_title);
        footerView = (TextView) findViewById(R.id.card_footer_btn);
        iconView = (ImageView) findViewById(R.id.rl_ad_icon);
    }

    private void renderAd() {
        // Nothing is shown or bound until setNativeAd has stored a non-null ad.
        if (nativeAd == null) {
            return;
        }
        setVisibility(VISIBLE);
        BaseNativeAd2 iBaseNativeAd = nativeAd.getAd();

        if (iBaseNativeAd != null) {
            String title = iBaseNativeAd.getTitle2();
            // A null field leaves whatever text the layout or an earlier ad put there, but an
            // empty string still overwrites it.
            if (title != null) {
                titleView.setText(title);
            }
            String action = iBaseNativeAd.getCallToAction();
            if (action != null) {
                footerView.setText(action);
            }
            NativeImage coverImage = iBaseNativeAd.getCoverImage();
            if (coverImage != null) {
                String picUrl = coverImage.getUrl();
                if (!TextUtils.isEmpty(picUrl)) {
                    loadImage(picUrl, contentBgView, placeholderDrawable);
                }
            }

            NativeImage iconImage = iBaseNativeAd.getIconImage();
            if (iconImage != null) {
                String iconUrl = iconImage.getUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    loadImage(iconUrl, iconView, ResourceUtils.getDrawable(R.drawable.default_placeholder));
                }
            }
        }
        //组装布局
        ViewBinder novelViewBinder = new ViewBinder.Builder(this)
                .setIconId(R.id.card_content_bg)
                .setTitleId(R.id.card_title)
                .setMainImageId(R.id.rl_ad_icon)
                .setAdChoiceId(R.id.ad_choice_container)
                .setCallToActionId(R.id.card_footer_btn)
                .build();

        // Runs even when getAd returned null and no content was filled in.
        nativeAd.bind(novelViewBinder);
    }

    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {

        // A null argument keeps the previously stored ad, so the call just re-renders and re-binds
        // it.
        if (nativeAd != null) {
            this.nativeAd = nativeAd;
        }
        renderAd();
    }
}
