/*
 * Loads one native ad for the shuffle view and passes it to a single listener. loadAd returns a
 * cached, unexpired ad at once. Otherwise it records the listener and, unless a requester is still
 * loading, builds a ViewBinder from ShuffleResourceIds and options from AdConfig, then starts a
 * new NativeAdRequester with this object as its event listener. onImpression caches the ad and
 * forwards it, onError forwards failures, and both also report to AdCallbackDispatcher.
 * clearLoadedAd and destroy drop state.
 */
package com.dalrarel.shuffle;

import android.content.Context;

import com.dalrarel.shuffle.adcallback.AdCallbackDispatcher;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.InflatableNativeAd;
import org.galvalor.stark.nativeads.NativeAdRequester;
import org.galvalor.stark.nativeads.ViewBinder;
import org.galvalor.stark.nativeads.binder.NativeAdViewBinder;
import org.galvalor.stark.nativeads.callback.NativeAdEventListener;

public class AdManager implements NativeAdEventListener {
    private static AdManager instance;

    /**
     * Only the latest caller's listener is kept; a caller replaced while a load is in flight gets
     * no callback.
     */
    private AdListener2 listener;
    private NativeAdRequester adLoader;
    /**
     * Cached ad, reused by loadAd until it reports expired or is cleared.
     */
    private InflatableNativeAd loadedAd;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void loadAd(Context context, AdListener2 l) {
        Context appCon = context.getApplicationContext();
        // The cached path answers the caller directly and leaves the stored listener unchanged.
        if (loadedAd != null && !loadedAd.isExpired()) {
            if (l != null) {
                l.onAdLoaded(loadedAd);
            }
            return;
        }
        listener = l;
        // While the existing loader is loading, no new loader is built; the listener was still
        // swapped above, so the next callback goes to the caller.
        if (adLoader != null) {
            if (adLoader.isLoading()) {
                return;
            }
        }
        ViewBinder viewBinder = new ViewBinder.Builder(ShuffleResourceIds.LayoutIds.fb_banner_dialog_ad_view)
                .setTitleId(ShuffleResourceIds.ItemIds.textview_title)
                .setSummaryId(ShuffleResourceIds.ItemIds.textview_summary)
                .setMediaViewId(ShuffleResourceIds.ItemIds.mediaview_banner)
                .setMainImageId(ShuffleResourceIds.ItemIds.imageView_icon)
                .setCallToActionId(ShuffleResourceIds.ItemIds.button_install)
                .setAdChoiceId(ShuffleResourceIds.ItemIds.ad_choice)
                .build();
        // Every call below reads the same AdConfig singleton unless reset replaces it between
        // calls.
        String expireStrategy = AdConfig.getInstance(appCon).getExpireStrategy();
        long loadTimeOutMs = AdConfig.getInstance(appCon).getLoadTimeoutMs();
        long bestWaitingMs = AdConfig.getInstance(appCon).getBestWaitingMs();
        String sourceStrategy = AdConfig.getInstance(appCon).getSourceStrategy();
        boolean requestTypeIsSet = AdConfig.getInstance(appCon).isParallelRequest();
        boolean isFbCheckEnable = AdConfig.getInstance(appCon).isFbCheckEnabled();
        AdConfig.getInstance(appCon).getAdmobExpireMs();
        AdConfig.getInstance(appCon).getFacebookExpireMs();
        // The best-waiting value goes in as the options timeout, while the longer load timeout is
        // passed with the placement below.
        AdLoadOptions options = new AdLoadOptions.Builder()
                .setFirstLoad(true)
                .setAutoLoad(true)
                .addCacheDuration(expireStrategy)
                .setTimeoutMs(bestWaitingMs)
                .setParallelRequest(requestTypeIsSet)
                .setFbCheckEnabled(isFbCheckEnable)
                .build();

        adLoader = new NativeAdRequester.Builder(appCon, "M-Shuffle-S-0001", viewBinder)
                .addPlacement(sourceStrategy, loadTimeOutMs)
                .setConfig(options)
                .build();

        // Renderer and listener are attached before start().
        adLoader.setRenderer(new NativeAdViewBinder(viewBinder));
        adLoader.setListener(this);
        adLoader.start();

        // Reported for each new request started, but not when a cached ad is returned.
        AdCallbackDispatcher.showShown();
    }

    @Override
    public void onImpression(InflatableNativeAd ad) {
        if (ad != null) {
            loadedAd = ad;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            AdCallbackDispatcher.showImpression(ad);
        } else {
            onError(AdErrorCode.NETWORK_NO_FILL);
            AdCallbackDispatcher.showError(AdErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onError(AdErrorCode errorCode) {
        if (listener != null) {
            listener.onAdFailed(errorCode);
        }
        AdCallbackDispatcher.showError(errorCode);
    }


    /**
     * The cache is cleared only when the given ad equals the cached one, so passing a stale ad
     * leaves a newer cached ad in place.
     */
    public void clearLoadedAd(InflatableNativeAd ad) {
        if (ad != null && ad.equals(this.loadedAd)) {
            this.loadedAd = null;
        }
    }


    /**
     * The loader is detached before it is stopped; loadedAd is not nulled, so a later loadAd can
     * still return it while unexpired.
     */
    public void destroy() {
        if (adLoader != null) {
            adLoader.setListener(null);
            adLoader.stop();
        }
        if (loadedAd != null) {
            loadedAd.setListener(null);
        }
        listener = null;
        AdCallbackDispatcher.clearCallback();
    }

    public interface AdListener2 {
        void onAdLoaded(InflatableNativeAd ad);

        void onAdFailed(AdErrorCode errorCode);
    }
}
