/*
 * Loads an interstitial through the imported AdLoader and shows it as soon as it arrives. The
 * AdConfig used here is the imported type, not this package's AdConfig, because a single-type
 * import takes precedence over a same-package class. Each load call stores the listener, reads
 * InterstitialConfig, builds new request and parameter objects and a new AdLoader, and reports
 * loaded or failed through InterstitialListener. release detaches the loader and the loaded ad.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import org.galvalor.stark.interstitial.comb.AdLoader;
import org.galvalor.stark.interstitial.comb.AdConfig;
import org.galvalor.stark.interstitial.comb.AdParams;
import org.galvalor.stark.interstitial.comb.AdWrapper;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;

public class InterstitialManager {
    private static InterstitialManager instance;
    private AdConfig requestConfig;
    private AdParams adConfig;
    private AdLoader interstitialComb;
    /**
     * Last ad delivered by onLoaded, kept so release can detach it.
     */
    private AdWrapper loadedInterstitial;
    private Context appContext;
    private InterstitialListener listener;

    private InterstitialManager(Context context) {
        appContext = context;
    }


    public static InterstitialManager getInstance(Context context) {
        if (instance == null) {
            synchronized (InterstitialManager.class) {
                if (instance == null) {
                    instance = new InterstitialManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void load(final InterstitialListener listener) {
        // Replaces any earlier listener; callbacks from an earlier load then reach the new one.
        this.listener = listener;
        long bestWaitingMs;
        long interstitialLoadTimeOut;
        boolean requestTypeIsSet;
        boolean isFbCheckEnable;
        String interstitialExpireStrategy;
        String interstitialSourceStrategy;

        bestWaitingMs = InterstitialConfig.getInstance(appContext).getBestWaitingMs();
        interstitialLoadTimeOut = InterstitialConfig.getInstance(appContext).getLoadTimeoutMs();
        requestTypeIsSet = InterstitialConfig.getInstance(appContext).isRequestTypeSet();
        isFbCheckEnable = InterstitialConfig.getInstance(appContext).isFbCheckEnabled();
        interstitialExpireStrategy = InterstitialConfig.getInstance(appContext).getExpireStrategy();
        interstitialSourceStrategy = InterstitialConfig.getInstance(appContext).getStrategy();

        // The best-waiting time becomes the request timeout; the load timeout is paired with the
        // source strategy in AdParams below.
        requestConfig = new AdConfig.AdConfigBuilder()
                .setTimeoutMillis(bestWaitingMs)
                .setKeywords(interstitialExpireStrategy)
                .setMuted(isFbCheckEnable)
                .setEnabled(requestTypeIsSet)
                .build();
        adConfig = new AdParams.AdParamsBuilder()
                .configure(interstitialSourceStrategy, interstitialLoadTimeOut)
                .setConfig(requestConfig)
                .build();
        // The id string is the same one used below when a clicked ad is removed from
        // InterstitialCache.
        interstitialComb = new AdLoader(appContext, adConfig, "M-Shuffle-FullScreen-0039");
        interstitialComb.load(new AdLoader.LoadListener() {
            @Override
            public void onLoaded(AdWrapper ad) {
                loadedInterstitial = ad;
                // With no listener set, the ad is stored but neither reported nor shown.
                if (InterstitialManager.this.listener != null && loadedInterstitial != null) {
                    InterstitialManager.this.listener.onInterstitialLoaded();
                    // show() is called before the state listener is attached.
                    ad.show();
                    loadedInterstitial.setStateListener(new AdWrapper.AdStateListener() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onClicked() {
                            // The clicked ad is removed from InterstitialCache under the same id
                            // given to the AdLoader.
                            InterstitialCache.getInstance().remove("M-Shuffle-FullScreen-0039", loadedInterstitial);
                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(String msg) {
                if (InterstitialManager.this.listener != null) {
                    InterstitialManager.this.listener.onInterstitialFailed();
                }
            }
        });
    }

    /**
     * Fields and the listener are left set, so a later load builds new objects over them.
     */
    public void release() {
        if (interstitialComb != null) {
            interstitialComb.release();
        }
        if (loadedInterstitial != null) {
            loadedInterstitial.setStateListener(null);
            loadedInterstitial.unregisterView(null);
            loadedInterstitial.setStateListener(null);
        }
    }

    public interface InterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed();
    }
}
