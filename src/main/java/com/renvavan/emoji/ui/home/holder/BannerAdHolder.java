/*
 * Full-span grid row holding a banner area that, when built with an ad, owns a native ad loader.
 * The loader's callback records a stats code for each ad event and, when an ad is loaded or
 * replaced, makes the banner area visible and binds that ad into the ad view. createWithAd picks
 * the no-more layout with a caller-chosen ad flag, createDownloadAll the download-all layout
 * always with an ad, and releaseAd frees the loader.
 */
package com.renvavan.emoji.ui.home.holder;

import android.support.v7.widget.StaggeredGridLayoutManager;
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

public class BannerAdHolder extends BaseViewHolder {
    private BaseAdView adView;
    private View bannerView;

    private SingleNativeAdLoader adLoader;

    private BannerAdHolder(View view, boolean withAd) {
        super(view);
        bannerView = view.findViewById(R.id.bannerView);
        // Without an ad, adView and adLoader stay null and only the banner view is looked up.
        if (withAd) {
            adView = (BaseAdView) view.findViewById(R.id.bannerAd);
            adLoader = new SingleNativeAdLoader(AppApplication.getAppContext(),
                    17, "LK-Main-ThemeRecomBtm-0017", new NativeAdCallback() {

                @Override
                public void onAdLoaded(BaseNativeAd3 ad) {
                    StatsLogger.recordCode(18225);
                    bannerView.setVisibility(View.VISIBLE);
                    adView.setNativeAd(ad);
                }

                @Override
                public void onLoadFailed() {
                    StatsLogger.recordCode(18226);
                }

                @Override
                public void onAdClicked(NativeAdPlatform type) {
                    StatsLogger.recordCode(18228);
                    // Every click records one general code, plus a platform code for the three
                    // listed platforms; other platforms record only the general one.
                    if (type == NativeAdPlatform.FACEBOOK_NATIVE) {
                        StatsLogger.recordCode(18229);
                    } else if (type == NativeAdPlatform.ADMOB_NATIVE) {
                        StatsLogger.recordCode(18230);
                    } else if (type == NativeAdPlatform.APP_LOVIN_NATIVE) {
                        StatsLogger.recordCode(18231);
                    }
                }

                @Override
                public void onAdImpressed() {
                    StatsLogger.recordCode(18227);
                }

                @Override
                public void onAdRequested() {
                    StatsLogger.recordCode(18224);
                }

                @Override
                public void onAdRemoved(BaseNativeAd3 ad) {
                    // Handled like a load: the passed ad is bound and the banner shown.
                    StatsLogger.recordCode(18232);
                    bannerView.setVisibility(View.VISIBLE);
                    adView.setNativeAd(ad);
                }
            });
        }
    }

    public static BannerAdHolder createWithAd(LayoutInflater inflater, ViewGroup parent,
                                              boolean withAd) {
        return new BannerAdHolder(inflater.inflate(R.layout.home_theme_no_more_view, parent, false), withAd);
    }

    public static BannerAdHolder createDownloadAll(LayoutInflater inflater, ViewGroup parent) {
        return new BannerAdHolder(inflater.inflate(R.layout.home_theme_download_all_view, parent, false), true);
    }

    /**
     * The cast requires the item's layout params to be StaggeredGridLayoutManager.LayoutParams,
     * and the row then spans every column.
     */
    @Override
    protected void init() {
        ((StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams()).setFullSpan(true);
    }

    /**
     * Does nothing for holders built without an ad.
     */
    public void releaseAd() {
        if (adLoader != null) {
            adLoader.release();
        }
    }

}
