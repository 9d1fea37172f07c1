/*
 * Routes each ad event to whatever tracker NativeAdConfig holds at the moment of the call, so
 * callers can report through one shared object without checking whether a tracker exists. The
 * dispatcher keeps no state beyond the singleton itself, and events raised while no tracker is set
 * are dropped, not queued.
 */
package org.galvalor.stark.callback;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.NativeAdConfig;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public class AdCallbackDispatcher implements AdCallback {

    private static AdCallbackDispatcher instance;

    /**
     * Lazily creates the single instance and is synchronized on the class, so two threads calling
     * it first at the same time cannot build two dispatchers.
     */
    public static synchronized AdCallbackDispatcher getInstance() {
        if (instance == null) {
            instance = new AdCallbackDispatcher();
        }
        return instance;
    }

    /**
     * 禁止直接使用
     */
    private AdCallbackDispatcher() {
    }

    @Override
    public void logFill(String adPlacementId, NativeAdPlatform adPlatform) {
        // The tracker is looked up on every call rather than cached, so one installed or replaced
        // after startup is used from the next event on. Every method below follows the same
        // pattern.
        AdCallback tracker = NativeAdConfig.getInstance().getTracker();
        if (tracker != null) {
            tracker.logFill(adPlacementId, adPlatform);
        }
    }

    @Override
    public void onAdClicked(String adPlacementId, NativeAdPlatform adPlatform) {
        AdCallback tracker = NativeAdConfig.getInstance().getTracker();
        if (tracker != null) {
            tracker.onAdClicked(adPlacementId, adPlatform);
        }
    }

    @Override
    public void logError(String adPlacementId, NativeAdPlatform adPlatform, AdErrorCode errorCode) {
        AdCallback tracker = NativeAdConfig.getInstance().getTracker();
        if (tracker != null) {
            tracker.logError(adPlacementId, adPlatform, errorCode);
        }
    }

    @Override
    public void onAdImpression(String adPlacementId, NativeAdPlatform adPlatform) {
        AdCallback tracker = NativeAdConfig.getInstance().getTracker();
        if (tracker != null) {
            tracker.onAdImpression(adPlacementId, adPlatform);
        }
    }

    @Override
    public void logRequest(String adPlacementId, NativeAdPlatform adPlatform) {
        AdCallback tracker = NativeAdConfig.getInstance().getTracker();
        if (tracker != null) {
            tracker.logRequest(adPlacementId, adPlatform);
        }
    }

    @Override
    public void logCacheHit(String adPlacementId, NativeAdPlatform adPlatform) {
        AdCallback tracker = NativeAdConfig.getInstance().getTracker();
        if (tracker != null) {
            tracker.logCacheHit(adPlacementId, adPlatform);
        }
    }
}
