/*
 * Loads one interstitial ad for a numeric placement and shows it on demand, gated by remote config
 * and by a per-day show count and a minimum gap stored through AdRecord. The constructor starts
 * loading at once: canLoad checks the gates and claims the loading flag, then loadAd either takes
 * an unexpired ad from the shared InterstitialCache or builds an AdLoader from NativeAdsConfig
 * values. Each ad it holds gets the shared stateListener, which forwards events to the optional
 * Listener and records a show when the ad closes. showAd hands the ad out at most once, and
 * release drops the ad and the loader.
 */
package com.renvavan.emoji.ad.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.renvavan.emoji.ad.record.AdRecord;
import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;

import org.galvalor.stark.interstitial.comb.AdConfig;
import org.galvalor.stark.interstitial.comb.AdLoader;
import org.galvalor.stark.interstitial.comb.AdParams;
import org.galvalor.stark.interstitial.comb.AdWrapper;
import org.galvalor.stark.interstitial.comb.cache.InterstitialCache;

public class InterstitialLoader {

    private Context context;
    private int placementId;
    private String placementKey;

    private AdLoader loader;
    private AdWrapper ad;
    /**
     * Set while a load is claimed, so canLoad refuses a second one; cleared by the load callbacks,
     * by each refusal in canLoad, by an empty ad unit id and by release.
     */
    private boolean loading = false;

    private Listener listener;

    public InterstitialLoader(Context context, int placementId, String placementKey) {
        this.context = context;
        this.placementId = placementId;
        this.placementKey = placementKey;
        // A cache hit never calls onAdLoaded, and a listener set after construction hears only the
        // events that come later.
        loadAd();
    }

    /**
     * Shared by cached and freshly loaded ads, so both report their events the same way.
     */
    private final AdWrapper.AdStateListener stateListener = new AdWrapper.AdStateListener() {
        @Override
        public void onShown() {
            if(listener != null){
                listener.onAdShown();
            }
        }

        // The show is recorded on close, not in onShown, under keys made from the placement id
        // plus the AdRecord suffixes; placement 5 writes "5" + countKey and "5" + timeKey, which
        // canLoad reads back later.
        @Override
        public void onClosed() {
            if(listener != null){
                listener.onAdClosed();
            }
            //-------------Record Show-----------------------------------
            AdRecord.recordShow(InterstitialLoader.this.context, InterstitialLoader.this.placementId + AdRecord.countKey, InterstitialLoader.this.placementId + AdRecord.timeKey);
        }

        @Override
        public void onClicked() {
            if(listener != null) {
                listener.onAdClicked();
            }
        }
    };

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void loadAd() {
        if (!canLoad()) {
            return;
        }

        // A cached ad is taken only while it is not expired, and it is removed so no other
        // loader can reuse it.
        AdWrapper adCache = InterstitialCache.getInstance().get(placementKey);
        if (adCache != null && !adCache.isExpired()) {
            ad = adCache;
            ad.setStateListener(stateListener);
            InterstitialCache.getInstance().remove(placementKey, adCache);
            return;
        }

        // Each value is read per placement; the best-waiting value becomes AdConfig's timeout, and
        // the parallel flag sets whether that AdConfig is enabled.
        NativeAdsConfig config = NativeAdsConfig.getInstance(AppApplication.getAppContext());
        long loadTimeoutMs = config.getLoadTimeoutMillis(placementId);
        boolean parallel = config.isParallelRequest(placementId);
        long wait = config.getBestWaitingSecond(placementId);
        String adUnitId = config.getStrategy(placementId);
        // An empty strategy string means there is no ad unit, so the load ends here and the flag
        // is released.
        if (TextUtils.isEmpty(adUnitId)) {
            loading = false;
            return;
        }
        AdParams params = new AdParams.AdParamsBuilder().configure(adUnitId, loadTimeoutMs).setConfig(new AdConfig.AdConfigBuilder()
                .setTimeoutMillis(wait)
                .setEnabled(parallel).build()).build();

        // Kept in a field so release can stop it.
        loader = new AdLoader(context, params, placementKey);
        loader.load(new AdLoader.LoadListener() {
            @Override
            public void onLoaded(AdWrapper ad) {
                // onLoaded may deliver null; the field is then cleared, and the listener is not
                // told.
                loading = false;
                InterstitialLoader.this.ad = ad;
                if(ad != null) {
                    ad.setStateListener(stateListener);
                    if(listener != null){
                        listener.onAdLoaded();
                    }
                }
            }

            @Override
            public void onLoadFailed(String errorMsg) {
                // A failure only releases the flag; nothing here retries or calls the listener.
                loading = false;
            }
        });
    }
    /**
     * Shows only an ad that is not expired, dismissible or shown; the ad is dropped after one
     * show, and false means nothing was shown.
     */
    public boolean showAd() {
        if (ad != null) {
            if (!ad.isExpired() && !ad.isDismissible() && !ad.isShown()) {
                ad.show();
                ad = null;
                return true;
            }
        }
        return false;
    }

    /**
     * Claims the loading flag before reading config and gives it back on every refusal, so true
     * means the caller now owns a load. The checks run in order: a nonzero id and a non-empty key,
     * the placement enabled, today's show count below countMax (default 99, where 0 disables),
     * then the display interval elapsed since the last recorded show.
     */
    private boolean canLoad() {
        if(placementId == 0 || loading || TextUtils.isEmpty(placementKey)){
            return false;
        }
        loading = true;
        NativeAdsConfig config = NativeAdsConfig.getInstance(AppApplication.getAppContext());
        if(!config.isEnabled(placementId)){
            loading = false;
            return false;
        }

        int countMax = config.getCountMax(placementId, 99);
        if(countMax == 0){
            loading = false;
            return false;
        }
        int dayShowCount = AdRecord.getShowCount(context, placementId + AdRecord.countKey);
        if(dayShowCount >= countMax){
            loading = false;
            return false;
        }
        long intervalSec = config.getDisplayInterval(placementId, 0);
        // Example: an interval of 30 s gives 30000 ms; a show 12000 ms ago gives 12000 < 30000, so
        // the load is refused. With the default interval of 0 this check never refuses.
        long interval = intervalSec * 1000L;
        long lastShowTime = AdRecord.getLongValue(context, placementId + AdRecord.timeKey, 0);
        if(Math.abs(System.currentTimeMillis() - lastShowTime) < interval) {
            loading = false;
            return false;
        }

        return true;
    }

    /**
     * Drops the held ad and releases the loader; this instance loads nothing again, since loadAd
     * runs only from the constructor.
     */
    public void release() {
        loading = false;
        ad = null;
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }

    /**
     * Callbacks come from stateListener and onLoaded; each one is skipped while no listener is
     * set.
     */
    public interface Listener {
        public void onAdShown();
        public void onAdClosed();
        public void onAdClicked();
        public void onAdLoaded();
    }

}
