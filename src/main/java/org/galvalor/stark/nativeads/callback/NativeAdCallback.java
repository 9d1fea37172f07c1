package org.galvalor.stark.nativeads.callback;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd3;

/**
 * Single-ad load callback; exactly one of the two methods is expected per request.
 */
public interface NativeAdCallback {
    /**
     * Called when {@link BaseNativeAd3} returned to requester
     *
     * @param ad the loaded ad
     */
    public void onAdLoaded(BaseNativeAd3 ad);

    /**
     * Called when an error occurred for {@link BaseNativeAd3} load.
     *
     * @param error the error status
     */
    public void onAdError(AdErrorCode error);
}
