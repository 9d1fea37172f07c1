/*
 * Holds the ad row at the top of the theme list. It is created only through inflate, and init
 * looks up the ad view and its shadow and creates a single native ad loader. The loader's callback
 * records a stats code for each ad event. When an ad arrives, or the loader reports one removed,
 * the shadow is made visible and the ad is handed to the ad view.
 */
package com.renvavan.emoji.ui.home.theme.local.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public class AdViewHolder extends BaseViewHolder {

    private SingleNativeAdLoader adLoader;
    private BaseAdView adView;
    private View adShadow;

    private AdViewHolder(View itemView) {
        super(itemView);
    }

    public static AdViewHolder inflate(LayoutInflater inflater, ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(R.layout.ad_strip_with_big_button, parent, false));
    }

    @Override
    protected void init() {
        adShadow = findView(R.id.adShadow);
        adView = (BaseAdView) findView(R.id.adBelowBanner);
        // The loader gets the application context rather than the item view's context.
        adLoader = new SingleNativeAdLoader(AppApplication.getAppContext(), 22, "LK-DownloadTheme-Top-0022", new NativeAdCallback() {
            @Override
            public void onAdLoaded(BaseNativeAd3 baseNativeAd) {
                StatsLogger.recordCode(18270);

                adShadow.setVisibility(View.VISIBLE);
                adView.setNativeAd(baseNativeAd);
            }

            @Override
            public void onLoadFailed() {
                StatsLogger.recordCode(18271);

            }

            @Override
            public void onAdClicked(NativeAdPlatform adPlatform) {
                StatsLogger.recordCode(18273);

                // A click always records the general click code, plus one more code for each of
                // the three listed platforms and none for any other platform.
                if (adPlatform == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18274);
                } else if (adPlatform == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18275);
                } else if (adPlatform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18276);
                }
            }

            @Override
            public void onAdImpressed() {
                StatsLogger.recordCode(18272);
            }

            @Override
            public void onAdRequested() {
                StatsLogger.recordCode(18269);
            }

            // Handled the same way as a load: the ad passed in is shown and the shadow made
            // visible.
            @Override
            public void onAdRemoved(BaseNativeAd3 baseNativeAd) {
                StatsLogger.recordCode(18277);

                adShadow.setVisibility(View.VISIBLE);
                adView.setNativeAd(baseNativeAd);
            }
        });
    }

    /**
     * Releases the loader if init has created one; no new loader is created here.
     */
    public void loadAd() {
        if (adLoader != null) {
            adLoader.release();
        }
    }
}
