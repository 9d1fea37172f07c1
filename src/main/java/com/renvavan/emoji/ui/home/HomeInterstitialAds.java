/*
 * Holds one interstitial loader in a static field shared by all callers: loadInterstitial replaces
 * it with a new one, and setting a listener or showing does nothing before that or after
 * releaseInterstitial.
 */
package com.renvavan.emoji.ui.home;

import com.renvavan.emoji.ad.interstitial.InterstitialLoader;
import com.renvavan.emoji.app.AppApplication;

class HomeInterstitialAds {
    private static InterstitialLoader interstitialAd;

    static void loadInterstitial() {
        interstitialAd = new InterstitialLoader(AppApplication.getAppContext(),
                24, "LK-EnterMain-Inter-0024");
    }

    static void setAdListener(InterstitialLoader.Listener listener) {
        if (interstitialAd != null) {
            interstitialAd.setListener(listener);
        }
    }

    static void showInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.showAd();
        }
    }

    /**
     * Detaches the listener before dropping the loader.
     */
    static void releaseInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.setListener(null);
        }
        interstitialAd = null;
    }
}
