/*
 * Footer row holder used both for the no-more row and for the download-all row shown on an empty
 * list, each layout carrying a banner ad slot. The constructor looks up the shadow and ad views
 * and builds a SingleNativeAdLoader at once, so every instance owns a loader from creation. The
 * loader's callbacks log stats codes and show the delivered ad. create and createDownloadAll pick
 * the layout, the latter also offsetting its content by a share of the measured height, and
 * releaseAd frees the loader when the adapter releases its holders.
 */
package com.renvavan.emoji.handpaintui.online.list.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltalor.common.base.viewholder.BaseViewHolder;
import com.renvavan.emoji.ad.NativeAdCallback;
import com.renvavan.emoji.ad.SingleNativeAdLoader;
import com.renvavan.emoji.ad.widget.BaseAdView;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.input.R;
import com.renvavan.emoji.input.stats.StatsLogger;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public class NoMoreHolder extends BaseViewHolder {
    private View shadowView;
    private BaseAdView adView;
    private final SingleNativeAdLoader adLoader;

    private NoMoreHolder(View container) {
        super(container);
        shadowView = container.findViewById(R.id.bannerView);
        adView = (BaseAdView) container.findViewById(R.id.bannerAd);
        // Unlike the top banner, this loader is not created lazily and has no reload path; each
        // holder gets its own loader with this slot and placement.
        adLoader = new SingleNativeAdLoader(AppApplication.getAppContext(),
                21, "LK-Main-StkBtm-0021",
                new NativeAdCallback() {
            @Override
            public void onAdRequested() {
                StatsLogger.recordCode(18260);
            }

            @Override
            public void onAdLoaded(BaseNativeAd3 managedAd) {
                StatsLogger.recordCode(18261);
                shadowView.setVisibility(View.VISIBLE);
                adView.setNativeAd(managedAd);
            }

            @Override
            public void onLoadFailed() {
                StatsLogger.recordCode(18262);
            }

            @Override
            public void onAdImpressed() {
                StatsLogger.recordCode(18263);
            }

            @Override
            public void onAdClicked(NativeAdPlatform platform) {
                // Logs a general click code, then a second code only for the three listed
                // platforms.
                StatsLogger.recordCode(18264);
                if (platform == NativeAdPlatform.FACEBOOK_NATIVE) {
                    StatsLogger.recordCode(18265);
                } else if (platform == NativeAdPlatform.ADMOB_NATIVE) {
                    StatsLogger.recordCode(18266);
                } else if (platform == NativeAdPlatform.APP_LOVIN_NATIVE) {
                    StatsLogger.recordCode(18267);
                }
            }

            @Override
            public void onAdRemoved(BaseNativeAd3 managedAd) {
                // Removal is handled like a load and displays the ad passed in.
                StatsLogger.recordCode(18268);
                shadowView.setVisibility(View.VISIBLE);
                adView.setNativeAd(managedAd);
            }
        });
    }

    /**
     * Left empty because the views are looked up directly in the constructor.
     */
    @Override
    protected void init() {

    }

    public void releaseAd() {
        if (adLoader != null) {
            adLoader.release();
        }
    }

    public static NoMoreHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new NoMoreHolder(inflater.inflate(R.layout.home_handpaint_no_more_view, parent, false));
    }

    public static NoMoreHolder createDownloadAll(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_handpaint_download_all_view, parent, false);
        View layoutView = view.findViewById(R.id.rl_download_all_layout);
        // A freshly inflated view has not been measured, so a height of 0 triggers a measure with
        // unspecified specs to get its natural height.
        int height = view.getMeasuredHeight();
        if (height == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            height = view.getMeasuredHeight();
        }
        // The cast requires rl_download_all_layout to sit in a FrameLayout. Its top margin becomes
        // 35% of the measured height; for example, 400 px gives 140 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutView.getLayoutParams();
        layoutParams.topMargin = (int)(height * 0.35f);
        layoutView.setLayoutParams(layoutParams);
        return new NoMoreHolder(view);
    }
}
