/*
 * Loads one native ad for a unit by requesting all uncached sources in parallel and picking among
 * the answers by price, with the ad cache as fallback. load() first tries a cached ad whose rating
 * equals the top source's weight, then sends requests and arms a timeout message. Each adapter
 * callback decrements a shared pending counter; a fill is delivered at once if it has the target
 * price or its source holds its best position, and otherwise it is cached. The finished flag lets
 * only the first delivery through, and the timeout or the last answer falls back to the cache.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import org.galvalor.stark.callback.AdCallbackDispatcher;
import org.galvalor.stark.adutil.AdKeys;
import org.galvalor.stark.frequency.FrequencyCapManager;
import org.galvalor.stark.nativeads.cache.AdCacheManager;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.UnitRequestEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

class MultiNativeLoader extends AbstractAdLoader {

    private Context context;
    private NativeAdSet adSet;
    private String unitId;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the loader; message 1 is the timeout.
     */
    private TimeoutHandler handler;
    private long timeoutMs;
    /**
     * Set once a result is delivered, the fallback runs or the load is cancelled; after that,
     * fills are only put in the cache.
     */
    private boolean finished;
    private boolean loading;
    /**
     * Becomes true when the timeout message fires; from then on any fill that passes the frequency
     * check is delivered whatever its price.
     */
    private boolean fromTimeout;
    /**
     * Count of source callbacks still outstanding, created fresh per load and shared by every
     * adapter callback; reaching zero triggers the fallback.
     */
    private AtomicInteger pendingCount;
    /**
     * Weight of the first source, the price a fill must have to be delivered immediately.
     */
    private float currentPrice = 1;
    /**
     * Weights of sources that failed or were rejected, kept high to low and read by
     * isBestPosition.
     */
    private List<Float> priceList = new ArrayList<>();

    public MultiNativeLoader(Context context, NativeAdSet adSet) {
        this.context = context;
        this.adSet = adSet;
        handler = new TimeoutHandler();
        this.unitId = adSet.getUnitId();
        timeoutMs = adSet.getConfig().getTimeoutMs();
        // A fresh id per loader; requestAd sends it as the request keyword.
        adSet.setRequestId(UUID.randomUUID().toString());
    }

    @Override
    public void load() {
        // Logged before any check, so a failed load still counts as a unit request.
        AnalyticsLogger.logUnitRequest(context, adSet);
        // With the config flag on and no network, the load fails at once; the listener is cleared
        // after its one call so it never hears twice.
        if (AdKeys.isConfigEnabled() && !AdKeys.isNetworkAvailable(context)) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdError(AdErrorCode.CONNECTION_ERROR);
                listener = null;
            }
            notifyError(AdErrorCode.CONNECTION_ERROR);
            return;
        }
        if (adSet.getAds().isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdError(AdErrorCode.NETWORK_INVALID_PARAMETER);
                listener = null;
            }
            notifyError(AdErrorCode.NETWORK_INVALID_PARAMETER);
            return;
        }
        // A second load() while one is running is ignored.
        if (loading) {
            return;
        }
        List<AdLoadParams> ads = adSet.getAds();
        // The first entry's weight becomes the target price for immediate delivery.
        currentPrice = ads.get(0).getWeight();
        loading = true;
        ArrayList<BaseNativeAd3> cachedAds = AdCacheManager.getInstance().getCachedAds(unitId);
        // If the newest cached ad already has the target price, it is served and no request is
        // sent; when loadCachedAd returns false the load continues to the network.
        if (cachedAds != null && !cachedAds.isEmpty()) {
            BaseNativeAd3 newestAd = cachedAds.get(0);
            if (newestAd != null && newestAd.getAd().getRating() == currentPrice) {
                if (loadCachedAd(true)) {
                    return;
                }
            }
        }
        // Sources whose price is already in the cache are skipped. If every source is covered, no
        // request is sent and the load ends at once from the cache.
        List<AdLoadParams> paramList = buildCandidateList();
        int count = paramList.size();
        if (count > 0) {
            // The counter is sized before any request goes out, so a callback that arrives during
            // the loop cannot bring it to zero early.
            pendingCount = new AtomicInteger(count);
            for (int i = 0; i < count; i++) {
                AdLoadParams param = paramList.get(i);
                if (param == null) {
                    continue;
                }
                requestAd(param);
            }
            // On a fresh loader fromTimeout is false, so the timer is always armed; it is skipped
            // only when an earlier timeout fired and the load already finished.
            if (!fromTimeout || !finished) {
                handler.sendEmptyMessageDelayed(1, timeoutMs);
            }
        } else {
            // No candidates means every price is cached, so the fallback serves from the cache
            // straight away.
            handleTimeout();
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * Keeps list order and drops nulls and any source whose weight equals the rating of some
     * cached ad. Example: weights [3, 2, 1] with a cached ad rated 2 give the sources weighted 3
     * and 1.
     */
    private List<AdLoadParams> buildCandidateList() {
        List<AdLoadParams> params = new ArrayList<>();
        List<AdLoadParams> originParams = adSet.getAds();
        if (originParams != null && !originParams.isEmpty()) {
            int size = originParams.size();
            ArrayList<BaseNativeAd3> cachedAd = AdCacheManager.getInstance().getCachedAds(unitId);
            AdLoadParams adLoadParams;
            for (int i = 0; i < size; i++) {
                adLoadParams = adSet.getAds().get(i);
                if (adLoadParams == null) {
                    continue;
                }
                if (containsPrice(cachedAd, adLoadParams.getWeight())) {
                    continue;
                }
                params.add(adLoadParams);
            }
        }
        return params;
    }

    /**
     * Uses exact float equality between an ad's rating and the weight; a null or empty cache gives
     * false.
     */
    private boolean containsPrice(ArrayList<BaseNativeAd3> cachedAd, float price) {
        if (cachedAd != null && !cachedAd.isEmpty()) {
            int size = cachedAd.size();
            for (int i = 0; i < size; i++) {
                BaseNativeAd3 nativeAd = cachedAd.get(i);
                if (nativeAd == null) {
                    continue;
                }
                if (nativeAd.getAd().getRating() == price) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        // Cancellation is reported only if no result was delivered yet; finished then makes any
        // late fill go to the cache.
        if (!finished) {
            reportEvent(1, 0, AdErrorCode.LOADER_CANCEL);
        }
        finished = true;
        loading = false;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when a cached ad was taken: the load finishes, the timer is dropped, and the ad
     * is delivered directly or after its images load. Returns false when already finished or the
     * cache is empty, leaving the load running; isCache only controls cache-hit logging.
     */
    private boolean loadCachedAd(boolean isCache) {
        if (finished) {
            return false;
        }
        BaseNativeAd3 ad = AdCacheManager.getInstance().fetchAd(unitId);
        if (ad != null) {
            finished = true;
            handler.removeCallbacksAndMessages(null);
            if (needsImageLoad()) {
                showAd(ad, isCache);
            } else {
                AdCallbackDispatcher.getInstance().logCacheHit(unitId, ad.getPlatform());
                notifySuccess();
                if (listener != null) {
                    listener.onAdLoaded(ad);
                    listener = null;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The final fallback marks finished whether or not the cache has an ad, so delivery happens at
     * most once; an empty cache ends the load with NETWORK_TIMEOUT.
     */
    private void handleTimeout() {
        if (finished) {
            return;
        }
        BaseNativeAd3 baseNativeAd3 = AdCacheManager.getInstance().fetchAd(unitId);
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (baseNativeAd3 != null) {
            if (needsImageLoad()) {
                showAd(baseNativeAd3, false);
            } else {
                notifySuccess();
                if (listener != null) {
                    listener.onAdLoaded(baseNativeAd3);
                    listener = null;
                }
            }
        } else {
            notifyError(AdErrorCode.NETWORK_TIMEOUT);
            if (listener != null) {
                listener.onAdError(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }
    }

    class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // If the cache is empty here, loadCachedAd returns false and the load keeps waiting in
            // timeout mode for the remaining sources.
            if (msg.what == 1) {
                fromTimeout = true;
                loadCachedAd(false);
            }
        }
    }

    public void requestAd(final AdLoadParams params) {
        // Builds RequestParams from the load options and this source's entry, stores it in the map
        // from params.getParams(), and starts the source's adapter with a callback.
        Map<String, Object> map = params.getParams();
        RequestParams requestParams = new RequestParams();
        if (map.containsKey("placement_id")) {
            requestParams.placementId = (String) map.get("placement_id");
        }
        requestParams.sizeSpec = adSet.getConfig().getGender();
        requestParams.imageSpec = adSet.getConfig().getDisplayMode();
        requestParams.timeout = adSet.getConfig().getTimeoutMs();
        requestParams.allowVideo = adSet.getConfig().isPrepareMainImage();
        requestParams.allowImage = adSet.getConfig().isPrepareIconImage();
        requestParams.placementIdKey = adSet.getUnitId();
        // One ad per source; type 1 makes RequestParams.isPrimary() true.
        requestParams.pageSize = 1;
        requestParams.sourceType = 1;
        requestParams.timestamp = params.getTimeoutMs();
        requestParams.recommendFlag = adSet.getConfig().isRecommendEnabled();
        requestParams.forceMatch = adSet.getConfig().isForceMatchEnabled();
        // The keyword is set only when the set has a non-empty request id.
        if (!TextUtils.isEmpty(adSet.getRequestId())) {
            requestParams.keyword = adSet.getRequestId();
        }
        requestParams.type = 1;
        map.put("request_paramters", requestParams);
        map.put("union_recommend_category_id", adSet.getConfig().getCategoryId());
        map.put("union_recommend_force_match_category", adSet.getConfig().getForceMatchCategory());
        AdCallbackDispatcher.getInstance().logRequest(adSet.getUnitId(), params.getPlatform());
        AdapterFactory.createAdapter(context, params, new NativeAdAdapter.AdapterListener() {
             @Override
             public void onAdsLoaded(List<? extends NativeAd2> ads) {
                 // The counter drops first, so every answer counts whether or not it filled.
                 int remainCount = pendingCount.decrementAndGet();
                 if (ads == null || ads.isEmpty()) {
                     if (remainCount <= 0 && !finished) {
                         handleTimeout();
                     }
                     return;
                 }
                 // Only the first returned ad is used.
                 final BaseNativeAd3 baseNativeAd3 = new BaseNativeAd3(context, unitId, ads.get(0));
                 AdCallbackDispatcher.getInstance().logFill(adSet.getUnitId(), params.getPlatform());
                 // A fill after the load finished is kept in the cache for a later load.
                 if (finished) {
                     AdCacheManager.getInstance().put(unitId, baseNativeAd3);
                     return;
                 }
                 if (fromTimeout) {
                     // A null result from the frequency manager rejects the ad, and the loop keeps
                     // waiting unless this was the last source to answer.
                     if (FrequencyCapManager.getInstance().recordAndApply(baseNativeAd3, params) != null) {
                         finished = true;
                         if (needsImageLoad()) {
                             // Only the timeout message is removed before showAd, while direct
                             // delivery clears every pending message.
                             handler.removeMessages(1);
                             showAd(baseNativeAd3, false);
                         } else {
                             handler.removeCallbacksAndMessages(null);
                             if (listener != null) {
                                 listener.onAdLoaded(baseNativeAd3);
                                 listener = null;
                             }
                             notifySuccess();
                         }
                     } else if (remainCount <= 0) {
                         handleTimeout();
                     }
                 } else {
                     // Example: weights [3, 2, 1], the weight-3 source failed so priceList is [3],
                     // then the weight-2 source fills. No recorded price is <= 2, so newPrepos
                     // becomes 1, its list position is 1, and it is delivered.
                     if (baseNativeAd3.getAd().getRating() == currentPrice || isBestPosition(params)) {
                         if (FrequencyCapManager.getInstance().recordAndApply(baseNativeAd3, params) != null) {
                             finished = true;
                             if (needsImageLoad()) {
                                 handler.removeMessages(1);
                                 showAd(baseNativeAd3, false);
                             } else {
                                 handler.removeCallbacksAndMessages(null);
                                 if (listener != null) {
                                     listener.onAdLoaded(baseNativeAd3);
                                     listener = null;
                                 }
                                 notifySuccess();
                             }
                             return;
                         }
                         // A rejected fill's weight is recorded as lost so lower sources can
                         // qualify, unless it was the last answer, which triggers the fallback.
                         if (remainCount > 0) {
                             addPrice(params.getWeight());
                         } else {
                             handleTimeout();
                         }
                     } else {
                         // A lower-priced fill not in its best position is cached; even if this
                         // was the last answer nothing is delivered here, and the timeout message
                         // later takes it from the cache.
                         AdCacheManager.getInstance().put(unitId, baseNativeAd3);
                     }
                 }
             }

             @Override
             public void onAdsFailed(AdErrorCode errorCode) {
                 // Logs the error, runs the fallback if this was the last answer, and records the
                 // failed weight while the load is still open.
                 int remainCount = pendingCount.decrementAndGet();
                 if (params != null && adSet != null) {
                     AdCallbackDispatcher.getInstance().logError(adSet.getUnitId(), params.getPlatform(), errorCode);
                 }
                 if (remainCount <= 0 && !finished) {
                     handleTimeout();
                 }
                 if (!finished) {
                     addPrice(params.getWeight());
                 }
             }
         });
    }

    /**
     * Re-sorted after each insert so the list always runs from highest to lowest.
     */
    private void addPrice(float price) {
        priceList.add(price);
        Collections.sort(priceList,Collections.<Float>reverseOrder());
    }

    // 比较该广告源在列表中的位置与其价格在已记录价格中的排名
    private boolean isBestPosition(AdLoadParams params) {
        // newPrepos is the index of the first recorded price at or below this weight, or the list
        // size when all are higher; position moves back to the first source with an equal weight,
        // and the two must match.
        List<AdLoadParams> loadParams = adSet.getAds();
        int position = loadParams.indexOf(params);
        int newPrepos = -1;
        for (int i = 0; i < priceList.size(); i++) {
            if (priceList.get(i) <= params.getWeight()) {
                newPrepos = i;
                break;
            }
        }
        if (newPrepos == -1 && priceList.size() > 0) {
            newPrepos = priceList.size();
        }
        if (loadParams != null && loadParams.size() > 0) {
            while (position > 0 && loadParams.get(position - 1).getWeight() == params.getWeight()) {
                position--;
            }
            if (position == newPrepos) {
                return true;
            }
        }
        return false;
    }

    private void notifySuccess() {
        // Clears loading and reports a filled unit request.
        loading = false;
        if (context != null) {
            reportEvent(1, 1, AdErrorCode.RESULT_0K);
        }
    }

    private void notifyError(AdErrorCode code) {
        loading = false;
        if (context != null) {
            reportEvent(1, 0, code);
        }
    }

    /**
     * Image loading is needed if either main or icon preparation is turned on.
     */
    private boolean needsImageLoad() {
        boolean coverLoad = adSet.getConfig().isPrepareMainImage();
        boolean iconLoad = adSet.getConfig().isPrepareIconImage();
        return coverLoad || iconLoad;
    }

    /**
     * Delivers the ad once its required images are in memory, otherwise downloads the missing ones
     * first.
     */
    private void showAd(final BaseNativeAd3 ad, final boolean isCache) {
        final boolean needsCoverImage = adSet.getConfig().isPrepareMainImage();
        final boolean needsIconImage = adSet.getConfig().isPrepareIconImage();
        final BaseNativeAd2 realAd = ad.getAd();
        NativeImage mainImage = realAd.getCoverImage();
        NativeImage iconImage = realAd.getIconImage();
        // A required image is ready when its drawable is set; an image not required always counts
        // as ready.
        boolean cacheReady1 = !needsCoverImage || mainImage.getDrawable() != null;
        boolean cacheReady2 = !needsIconImage || (needsIconImage && iconImage.getDrawable() != null);
        if (cacheReady1 && cacheReady2) {
            if (listener != null) {
                listener.onAdLoaded(ad);
                listener = null;
            }
            if (isCache) {
                AdCallbackDispatcher.getInstance().logCacheHit(unitId, ad.getPlatform());
            }
            notifySuccess();
            return;
        }
        // Only non-empty URLs of required images are downloaded.
        final String mainImageUrl = mainImage.getUrl();
        final String iconImageUrl = iconImage.getUrl();
        List<String> list = new ArrayList<>();
        if (needsCoverImage) {
            if (!TextUtils.isEmpty(mainImageUrl)) {
                list.add(mainImageUrl);
            }
        }
        if (needsIconImage) {
            if (!TextUtils.isEmpty(iconImageUrl)) {
                list.add(iconImageUrl);
            }
        }
        if (!list.isEmpty()) {
            ImageLoader.loadAll(context, list, new ImageCallbacks.LoadCallback() {
                @Override
                public void onImagesLoaded(ArrayList<NativeImage> loadedImages) {
                    if (loadedImages != null && !loadedImages.isEmpty()) {
                        int length = loadedImages.size();
                        for (int i = 0; i < length; i++) {
                            NativeImage image = loadedImages.get(i);
                            if (image != null) {
                                // Downloaded images are matched back by URL to the cover or icon
                                // slot.
                                if (!TextUtils.isEmpty(mainImageUrl) && mainImageUrl.equals(image.getUrl())) {
                                    realAd.setCoverImage(image);
                                } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(image.getUrl())) {
                                    realAd.setIconImage(image);
                                }
                            }
                        }
                        // No listener left means the load was cancelled or already answered, so
                        // the ad goes back to the cache.
                        if (listener == null) {
                            AdCacheManager.getInstance().put(unitId, ad);
                        } else {
                            if (listener != null) {
                                listener.onAdLoaded(ad);
                                listener = null;
                            }
                            if (isCache) {
                                AdCallbackDispatcher.getInstance().logCacheHit(unitId, ad.getPlatform());
                            }
                            finished = true;
                            notifySuccess();
                        }
                        EventDispatcher.post(context, new AdLoadEvent(realAd.getCacheKey())
                            .withRequestInfo(realAd.getSource(), realAd.getAdSource().key, realAd.getPlacementId(), AdErrorCode.RESULT_0K)
                            .withStyle("0"));
                    } else {
                        // An empty or null image list is treated as a download failure.
                        onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                    }
                }

                @Override
                public void onImagesFailed(AdErrorCode error) {
                    // The real error is logged, but the listener always receives
                    // IMAGE_DOWNLOAD_FAILURE.
                    AdCallbackDispatcher.getInstance().logError(unitId, realAd.getAdSource(), error);
                    finished = true;
                    if (listener != null) {
                        listener.onAdError(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        listener = null;
                    }
                    EventDispatcher.post(context, new AdLoadEvent(realAd.getCacheKey())
                        .withRequestInfo(realAd.getSource(), realAd.getAdSource().key, realAd.getPlacementId(), AdErrorCode.IMAGE_DOWNLOAD_FAILURE)
                        .withStyle("0"));
                }
            });
        } else {
            // With no URL to download, the ad is delivered without its images.
            AdCallbackDispatcher.getInstance().logFill(adSet.getUnitId(), realAd.getAdSource());
            finished = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
                listener = null;
            }
            EventDispatcher.post(context, new AdLoadEvent(realAd.getCacheKey())
                .withRequestInfo(realAd.getSource(), realAd.getAdSource().key, realAd.getPlacementId(), AdErrorCode.RESULT_0K)
                .withStyle("0"));
        }
    }

    /**
     * Posts a unit request event; fillType is 1 for a filled result and 0 otherwise.
     */
    private void reportEvent(int requestType, int fillType, AdErrorCode errorCode) {
        if (context == null) {
            return;
        }
        EventDispatcher.post(context, new UnitRequestEvent()
            .withUnitInfo(adSet)
            .withRequestNum(requestType)
            .withFillCount(fillType)
            .withResultCode(errorCode));
    }

}
