package com.renvavan.emoji.ad;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.NativeAdPlatform;

/**
 * Events of one placement's loader; every callback runs on whatever thread the ad SDK uses.
 */
public interface NativeAdCallback {
    void onAdLoaded(BaseNativeAd3 nativeAd); // 加载成功
    void onAdImpressed(); // 展示（曝光）
    void onAdClicked(NativeAdPlatform platform); // 点击
    void onLoadFailed(); // 加载失败
    void onAdRequested();

    /**
     * After this, the caller owns the ad.
     */
    void onAdRemoved(BaseNativeAd3 nativeAd);// a cached ad that is still usable, taken out instead of loading a new one
}
