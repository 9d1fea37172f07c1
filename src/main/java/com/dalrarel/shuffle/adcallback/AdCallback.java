/*
 * Base listener for native-ad lifecycle events in which every method is a no-op, so a subclass
 * overrides only the events it needs. AdCallbackDispatcher holds one instance and forwards its
 * static show* calls to these methods.
 */
package com.dalrarel.shuffle.adcallback;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.AdErrorCode;

public abstract class AdCallback {
    public void onAdLoaded() {
        // empty
    }

    public void onAdImpression(BaseNativeAd3 nativeAd) {
        // empty
    }

    public void onAdError(AdErrorCode errorCode) {
        // empty
    }

    public void onAdClosed() {
        // empty
    }

    public void onAdClicked(BaseNativeAd3 nativeAd) {
        // empty
    }

    public void onAdShown() {
        // empty
    }

    public void onAdRewarded(BaseNativeAd3 nativeAd) {
        // empty
    }

    public void onAdPaused() {
        // empty
    }

    public void onAdResumed() {
        // empty
    }

    public void onAdExpired() {
        // empty
    }

    public void onAdDestroyed() {
        // empty
    }
}
