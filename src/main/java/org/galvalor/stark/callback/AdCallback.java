/*
 * Callbacks for each stage of an ad placement on a native ad platform: request, cache hit, fill,
 * error with its code, impression and click, each keyed by the placement id.
 */
package org.galvalor.stark.callback;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.NativeAdPlatform;

public interface AdCallback {
    void logFill(String adPlacementId, NativeAdPlatform adPlatform);
    void logError(String adPlacementId, NativeAdPlatform adPlatform, AdErrorCode errorCode);
    void onAdClicked(String adPlacementId, NativeAdPlatform adPlatform);
    void onAdImpression(String adPlacementId, NativeAdPlatform adPlatform);
    void logRequest(String adPlacementId, NativeAdPlatform adPlatform);
    void logCacheHit(String adPlacementId, NativeAdPlatform adPlatform);
}
