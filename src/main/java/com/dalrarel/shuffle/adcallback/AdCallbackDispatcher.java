/*
 * Static relay that forwards ad lifecycle events from anywhere in the app to a single registered
 * AdCallback. Each show* method checks for a registered callback and drops the event when none is
 * set, so callers need not know whether anyone is listening. Registering replaces the previous
 * callback rather than adding another, and ShuffleView's click handler is one caller of these
 * events.
 */
package com.dalrarel.shuffle.adcallback;

import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.AdErrorCode;

public class AdCallbackDispatcher {
    /**
     * Static, so it outlives any screen that sets it; clearCallback lets the owner detach so
     * events stop reaching a listener it no longer wants.
     */
    private static AdCallback callback;

    public static void showLoaded() {
        if (callback != null) {
            callback.onAdLoaded();
        }
    }

    public static void showClosed() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    public static void showShown() {
        if (callback != null) {
            callback.onAdShown();
        }
    }

    public static void showImpression(BaseNativeAd3 nativeAd) {
        if (callback != null) {
            callback.onAdImpression(nativeAd);
        }
    }

    public static void showError(AdErrorCode errorCode) {
        if (callback != null) {
            callback.onAdError(errorCode);
        }
    }

    public static void showClicked(BaseNativeAd3 nativeAd) {
        if (callback != null) {
            callback.onAdClicked(nativeAd);
        }
    }

    public static void showRewarded(BaseNativeAd3 nativeAd) {
        if (callback != null) {
            callback.onAdRewarded(nativeAd);
        }
    }

    public static void showPaused() {
        if (callback != null) {
            callback.onAdPaused();
        }
    }

    public static void showResumed() {
        if (callback != null) {
            callback.onAdResumed();
        }
    }

    public static void showExpired() {
        if (callback != null) {
            callback.onAdExpired();
        }
    }

    public static void showDestroyed() {
        if (callback != null) {
            callback.onAdDestroyed();
        }
    }

    public static void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    public static void setCallback(AdCallback callback) {
        AdCallbackDispatcher.callback = callback;
    }
}
