package org.galvalor.stark.callback;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public interface AdCallback {
    void onAdLoaded(String adPlacementId, NativeAdPlatform adPlatform);
    void onAdLoadedWithInfo(String adPlacementId, NativeAdPlatform adPlatform, AdErrorCode errorCode);
    void onAdClicked(String adPlacementId, NativeAdPlatform adPlatform);
    void onAdImpression(String adPlacementId, NativeAdPlatform adPlatform);
    void onAdClosed(String adPlacementId, NativeAdPlatform adPlatform);
    void onAdFailed(String adPlacementId, NativeAdPlatform adPlatform);
}
