package org.galvalor.stark.interstitial.listener;

import org.galvalor.stark.interstitial.AdErrorCode;
import org.galvalor.stark.interstitial.BaseInterstitialAd;

public interface InterstitialLoadListener {
    void onAdLoaded(BaseInterstitialAd ad);

    void onAdError(AdErrorCode errorCode);
}
