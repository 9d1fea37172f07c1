/*
 * Turns one source's load parameters into a working ad adapter, or reports failure to the listener
 * and returns null. It checks the frequency cap for the ad unit, creates the adapter from the
 * platform's class name, confirms the adapter is ready and then asks it to create the ad.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.frequency.FrequencyCapManager;

public class AdapterFactory {

    /**
     * listener must not be null, because every failure path calls it. An "ad_unit_id" value must
     * be a String, since that cast sits outside any try block.
     */
    public static NativeAdAdapter createAdapter(Context context, AdLoadParams adData, NativeAdAdapter.AdapterListener listener) {
        String platform = "";
        if (adData != null && adData.getPlatform() != null) {
            Object adUnitId = adData.getParams().get("ad_unit_id");
            if (adUnitId != null && !FrequencyCapManager.getInstance().isPlacementAllowed((String) adUnitId,adData)) {
                AdErrorCode errorCode = AdErrorCode.NATIVE_ADAPTER_NOT_FOUND;
                listener.onAdsFailed(errorCode);
                return null;
            }
            platform = adData.getPlatform().className;
        }
        NativeAdAdapter nativeAd;
        try {
            nativeAd = org.galvalor.stark.nativeads.adapter.AdapterFactory.create(platform);
        } catch (Exception e) {
            AdErrorCode errorCode = AdErrorCode.NATIVE_ADAPTER_NOT_FOUND;
            listener.onAdsFailed(errorCode);
            return null;
        }
        try {
            if (nativeAd == null || !nativeAd.isReady()) {
                AdErrorCode errorCode = AdErrorCode.NATIVE_ADAPTER_NOT_FOUND;
                listener.onAdsFailed(errorCode);
                return null;
            }

            return nativeAd.createAd(context, listener, adData.getParams(), null);
        } catch (Exception e) {
            AdErrorCode errorCode = AdErrorCode.NATIVE_ADAPTER_NOT_FOUND;
            listener.onAdsFailed(errorCode);
            return null;
        }
    }
}
