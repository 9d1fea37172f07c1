/*
 * Loads one native ad for a given config placement number and ad unit id, and reports each step to
 * this package's NativeAdCallback. The constructor starts a load at once. Before any request,
 * canLoad checks the config, show count and interval, and may hand out the cached ad instead. load
 * builds the AdLoaderHandle and its listener, and reload reuses that handle. A loaded ad is kept
 * as the only entry in ads, and its impressions record show count and time under keys built from
 * the placement number. release destroys the kept ads, cancels the loader and drops the callback.
 */
package com.renvavan.emoji.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renvavan.emoji.ad.record.AdRecord;
import com.renvavan.emoji.common.config.ads.NativeAdsConfig;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.AdLoaderHandle;
import org.galvalor.stark.nativeads.BaseNativeAd3;

public class SingleNativeAdLoader {

    private AdLoaderHandle adLoader;
    private List<BaseNativeAd3> ads;
    /**
     * Set true by canLoad when a request may start, and cleared by each refusal, by both load
     * callbacks and by release.
     */
    private boolean loading = false;
    private Context context;
    private int placement;
    private String adUnitId;
    /**
     * Nulled by release; every use checks for null, so no callback runs after release.
     */
    private NativeAdCallback callback;

    public SingleNativeAdLoader(Context context, int placement, String adUnitId, NativeAdCallback callback) {
        this.context = context;
        this.placement = placement;
        this.adUnitId = adUnitId;
        this.callback = callback;
        this.ads = new ArrayList<>();
        // onAdRequested, or a cached-ad handoff through onAdRemoved, can reach the callback before
        // the constructor returns.
        load();
    }

    public void release() {
        this.callback = null;
        this.loading = false;
        if (this.ads != null) {
            for (BaseNativeAd3 ad : ads) {
                // Listeners are removed before destroy so the destroyed ads cannot call back into
                // this loader.
                ad.setListener((BaseNativeAd3.Listener) null);
                ad.destroy();
            }
            this.ads.clear();
        }

        if(adLoader != null) {
            adLoader.setListener(null);
            adLoader.cancel();
            adLoader = null;
        }
    }

    private void load() {
        // canLoad also sets loading to true when it returns true.
        if (!canLoad()) return;

        NativeAdsConfig config = NativeAdsConfig.getInstance(context);

        int timeOut = config.getLoadTimeoutMillis(placement);
        boolean isParallelRequest = config.isParallelRequest(placement);
        // Seconds converted to milliseconds.
        long bestWaitingSecond = (long) config.getBestWaitingSecond(placement) * 1000;
        String platforms = config.getStrategy(placement);
        // A new handle is built on each call of load; reload reuses this one instead.
        adLoader = new AdLoaderHandle.Builder(context, adUnitId)
                .addPlacement(platforms, timeOut)
                .setOptions(new AdLoadOptions.Builder()
                        .setTimeoutMs(bestWaitingSecond)
                        .setParallelRequest(isParallelRequest)
                        .build())
                .build();

        adLoader.setListener(new org.galvalor.stark.nativeads.callback.NativeAdCallback() {
            @Override
            public void onAdLoaded(final BaseNativeAd3 nativeAd) {
                loading = false;
                // Clearing first keeps at most one ad in the list.
                ads.clear();
                ads.add(nativeAd);
                // The callback gets the ad before the impression and click listener is attached.
                if (callback != null) {
                    callback.onAdLoaded(nativeAd);
                }
                // record ad tracker
                nativeAd.setListener(new BaseNativeAd3.Listener() {
                    @Override
                    public void onImpressed(View view) {
                        // The int placement joins the key strings, so placement 3 records under
                        // "3" + countKey and "3" + timeKey, the keys canLoad reads.
                        AdRecord.recordShow(context,
                                placement + AdRecord.countKey,
                                placement + AdRecord.timeKey);
                        if (callback != null) {
                            callback.onAdImpressed();
                        }
                    }

                    @Override
                    public void onClicked(View view) {
                        if (callback != null) {
                            callback.onAdClicked(nativeAd.getPlatform());
                        }
                    }
                });
            }

            @Override
            public void onAdError(AdErrorCode errorCode) {
                // The kept ads are left unchanged on error.
                loading = false;
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
        // Reported before load is called, so it fires even when load then fails with a missing
        // class.
        if (callback != null) {
            callback.onAdRequested();
        }

        try {
            adLoader.load();
        } catch (NoClassDefFoundError e) {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }

    }

    private boolean canLoad() {
        // These first three refusals return without touching loading, because loading is set only
        // after them.
        if (placement == 0) return false;
        if (loading) return false;
        if (TextUtils.isEmpty(adUnitId)) return false;
        loading = true;

        NativeAdsConfig config = NativeAdsConfig.getInstance(context);

        // is enabled
        if (!config.isEnabled(placement)) {
            loading = false;
            return false;
        }

        // count limit
        int limit = config.getCountMax(placement, 99);
        if (limit == 0) {
            loading = false;
            return false;
        }
        int count = AdRecord.getShowCount(context, placement + AdRecord.countKey);
        if (count >= limit) {
            loading = false;
            return false;
        }

        // interval
        long interval = (long) NativeAdsConfig.getInstance(context).getDisplayInterval(placement, 0) * 1000; // 间隔多少秒展示
        long lastShowTime = AdRecord.getLongValue(context, placement + AdRecord.timeKey, 0L);
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < interval) {
            loading = false;
            return false;
        }

        // hand out the last ad while it is still usable instead of loading
        if (!ads.isEmpty()) {
            // Only the last entry is checked. A usable one is removed and handed to onAdRemoved,
            // so the next call finds the list empty and may request.
            BaseNativeAd3 ad = ads.get(ads.size() - 1);
            if (ad != null && !ad.isExpired() && !ad.isDestroyed() && !ad.isImpressionRecorded()) {
                ads.remove(ad);
                if (callback != null) {
                    callback.onAdRemoved(ad);
                }
                loading = false;
                return false;
            }
        }

        return true;
    }

    /**
     * Reuses the loader built in load(); if the first load never built one, load() builds it
     * now.
     */
    public void reload() {
        if (!canLoad()) return;

        if (adLoader != null) {
            // Reuses the handle along with the listener that load attached to it.
            try {
                adLoader.load();
            } catch (NoClassDefFoundError e) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        } else {
            // The first load was blocked, so no loader was built; build one now unless released.
            loading = false;
            if (callback != null) {
                load();
            }
            return;
        }
        // Unlike load, this reports the request after starting it, and also after a failure that
        // was caught.
        if (callback != null) {
            callback.onAdRequested();
        }
    }
}
