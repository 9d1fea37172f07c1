/*
 * Hosts a native ad below the banner as a full-span item of a staggered grid. In init it builds a
 * SingleNativeAdLoader whose callback logs a stats code at each ad lifecycle step. Ads that are
 * loaded or removed are put into the BaseAdView.
 */
package com.renvavan.emoji.ui.viewholder;

import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.eltalor.common.base.viewholder.BaseViewHolder;

import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.BaseNativeAd3;

public class NativeAdViewHolder extends BaseViewHolder {

    private BaseAdView adView;
    private SingleNativeAdLoader adLoader;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        // The view must be found before the loader is built, because the callback writes into
        // adView.
        adView = (BaseAdView) findView(R.id.adBelowBanner);
        // The loader gets the application context rather than the item's context, plus a count and
        // a placement string that are passed through unchanged.
        adLoader = new SingleNativeAdLoader(AppApplication.getAppContext(), 25, "LK-MainThemeTab-Native-0025", new NativeAdCallback() {
            @Override
            public void onAdLoaded(BaseNativeAd3 ad) {
                StatsLogger.recordCode(18216);
                adView.setNativeAd(ad);
            }

            @Override
            public void onLoadFailed() {
                StatsLogger.recordCode(18217);
            }

            @Override
            public void onAdClicked(NativeAdPlatform platform) {
                StatsLogger.recordCode(18219);
                // Every click first logs the general click code. Facebook, AdMob and AppLovin
                // clicks each log one extra code, and other platforms log only the general one.
                if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18220);
                } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18221);
                } else if (platform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18222);
                }
            }

            @Override
            public void onAdImpressed() {
                StatsLogger.recordCode(18218);
            }

            @Override
            public void onAdRequested() {
                StatsLogger.recordCode(18215);
            }

            @Override
            public void onAdRemoved(BaseNativeAd3 ad) {
                StatsLogger.recordCode(18223);
                // An ad passed on removal is shown in the view the same way as a newly loaded one.
                adView.setNativeAd(ad);
            }
        });
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
    }
}
