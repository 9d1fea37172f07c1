package org.galvalor.stark.nativeads.callback;

import java.util.List;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd3;

/**
 * Multi-ad load callback; adapters in this package deliver a one-element list on success.
 */
public interface NativeAdsCallback {
    /**
     * Called when {@link BaseNativeAd3} returned to requester
     *
     * @param ads the loaded ads
     */
    public void onAdsLoaded(List<BaseNativeAd3> ads);

    /**
     * Called when an error occurred for {@link BaseNativeAd3} load.
     *
     * @param error the error status
     */
    public void onAdError(AdErrorCode error);
}
