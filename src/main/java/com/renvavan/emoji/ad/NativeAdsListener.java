/*
 * Receives the ads that a helper has loaded or taken from its cache.
 */
package com.renvavan.emoji.ad;

import java.util.List;

import org.galvalor.stark.nativeads.BaseNativeAd3;

public interface NativeAdsListener {
    void onAdsLoaded(List<BaseNativeAd3> nativeAds);
}
