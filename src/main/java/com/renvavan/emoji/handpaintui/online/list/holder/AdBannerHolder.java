/*
 * Holds the banner ad shown in the list's first row. loadAd creates a SingleNativeAdLoader on its
 * first call and reloads it on later calls. The loader's callbacks log a stats code for each event
 * and put the delivered ad into the ad view, also revealing the shadow view. Binding never calls
 * loadAd; the adapter's refreshAds does, and releaseAd frees the loader when the adapter releases
 * its holders.
 */
package com.renvavan.emoji.handpaintui.online.list.holder;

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

public class AdBannerHolder extends BaseViewHolder {
    private View shadowView;
    private BaseAdView adView;
    /**
     * Created lazily by loadAd and kept for later reloads.
     */
    private SingleNativeAdLoader adLoader;

    private AdBannerHolder(View itemView) {
        super(itemView);
    }

    public static AdBannerHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new AdBannerHolder(inflater.inflate(R.layout.ad_strip_with_big_button, parent, false));
    }

    @Override
    protected void init() {
        shadowView = findView(R.id.adShadow);
        adView = (BaseAdView) findView(R.id.adBelowBanner);
    }

    public void loadAd() {
        // The first call builds the loader with this holder's slot and placement; after that the
        // same loader is reused through reload.
        if (adLoader == null) {
            adLoader = new SingleNativeAdLoader(AppApplication.getAppContext(),
                    20, "LK-Main-StkTop-0020", new NativeAdCallback() {
                @Override
                public void onAdRequested() {
                    StatsLogger.recordCode(18251);
                }

                @Override
                public void onAdLoaded(BaseNativeAd3 managedAd) {
                    StatsLogger.recordCode(18252);
                    shadowView.setVisibility(View.VISIBLE);
                    adView.setNativeAd(managedAd);
                }

                @Override
                public void onLoadFailed() {
                    StatsLogger.recordCode(18253);
                }

                @Override
                public void onAdImpressed() {
                    StatsLogger.recordCode(18254);
                }

                @Override
                public void onAdClicked(NativeAdPlatform platform) {
                    // Each click logs a general code and, for the three listed platforms, a second
                    // platform-specific code; any other platform gets only the first.
                    StatsLogger.recordCode(18255);
                    if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
                        StatsLogger.recordCode(18256);
                    } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
                        StatsLogger.recordCode(18257);
                    } else if (platform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                        StatsLogger.recordCode(18258);
                    }
                }

                @Override
                public void onAdRemoved(BaseNativeAd3 managedAd) {
                    StatsLogger.recordCode(18259);
                    // A removal callback is handled like a load and displays the ad it carries.
                    shadowView.setVisibility(View.VISIBLE);
                    adView.setNativeAd(managedAd);
                }
            });
        } else {
            adLoader.reload();
        }
    }

    public void releaseAd() {
        if (adLoader != null) {
            // Only a loader that loadAd has created is released.
            adLoader.release();
        }
    }
}
