/*
 * Shows a native ad as a single icon image. It binds only when it is handed a different non-null
 * ad, and it loads the icon URL with a default icon placeholder. The image is registered with the
 * ad unless NativeAdsConfig reports load protection enabled for id 8.
 */
package com.renvavan.emoji.ad.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvavan.emoji.common.util.ResourceUtils;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;
import com.renvavan.emoji.input.R;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ViewBinder;

public class AdIconView extends BaseAdView {

    private ImageView iconView;
    private BaseNativeAd3 nativeAd = null;

    /**
     * Only the attribute constructor exists, so the view has to be created from a layout or with
     * an AttributeSet.
     */
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        inflate(context, R.layout.view_icon_ad, this);
        this.iconView = (ImageView) findViewById(R.id.ivItemIcon);
    }

    @Override
    public void setNativeAd(BaseNativeAd3 nativeAd) {
        // Passing null or the ad already held does nothing, so repeated calls neither reload the
        // icon nor bind again.
        if (nativeAd != null && (this.nativeAd == null || this.nativeAd != nativeAd)) {
            this.nativeAd = nativeAd;

            bindAd();
        }
    }

    private void bindAd() {
        if (nativeAd != null) {
            setVisibility(VISIBLE);
            BaseNativeAd2 nativeAd2 = nativeAd.getAd();
            if (nativeAd2 != null) {
                NativeImage iconImage = nativeAd2.getIconImage();
                if(iconImage != null) {
                    String imgUrl = iconImage.getUrl();
                    if(!TextUtils.isEmpty(imgUrl)) {
                        loadImage(imgUrl, iconView, ResourceUtils.getDrawable(R.drawable.default_native_ad_icon));
                    }
                }

                // When the check is true the icon is still shown, but no ViewBinder is registered
                // for it.
                if (!NativeAdsConfig.getInstance(getContext()).isLoadProtectEnabled(8)) {
                    ViewBinder binder =
                            new ViewBinder.Builder(this)
                                    .setMainImageId(R.id.ivItemIcon)
                                    .build();

                    nativeAd.bind(binder);
                }
            }
        }
    }

}
