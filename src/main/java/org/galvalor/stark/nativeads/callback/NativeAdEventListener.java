package org.galvalor.stark.nativeads.callback;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.InflatableNativeAd;

public interface NativeAdEventListener {
    /**
     * Reported when the inflated ad is counted as shown.
     */
    public void onImpression(InflatableNativeAd iad);
    /**
     * Called when an error occurred.
     *
     * @param error the error status
     */
    public void onError(AdErrorCode error);
}
