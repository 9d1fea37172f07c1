/*
 * Loads one native ad for a unit by trying placement groups in order, one FetchTask per group. It
 * moves on only when the current group errors, or times out with nothing cached. Each FetchTask
 * requests all ad params of its group at once and weighs each response's rating against the
 * group's top price and the prices that already failed. Results reach the loader through
 * taskListener: the first ad goes to deliverAd, which may download cover and icon images before
 * calling the listener, and later ads are cached under placementId plus group index. Outcomes post
 * tracking events.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import org.galvalor.stark.callback.AdCallbackDispatcher;
import org.galvalor.stark.config.Preconditions;
import org.galvalor.stark.adutil.AdKeys;
import org.galvalor.stark.nativeads.cache.AdCacheManager;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.UnitRequestEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeAdLoader extends AbstractAdLoader {

    private NativeAdSet request;
    private Context context;
    /**
     * One list of ad params per group; index points at the group being tried.
     */
    private ArrayList<ArrayList<AdLoadParams>> placementGroups;
    private long timeoutMs;
    private int index;
    /**
     * Keyed by group index; an entry lives from startFetch until its task is cancelled and
     * removed.
     */
    private SparseArray<FetchTask> fetchTasks;///< Task map.
    /**
     * Once true, isLoading() stays true and load() does nothing, so a loader instance serves a
     * single load.
     */
    private boolean finished;
    private String placementId;
    private AdLoadListener taskListener;
    /**
     * Only the first ad reaching taskListener is delivered; any later one goes into the cache
     * instead.
     */
    private boolean firstAdLoaded;

    public NativeAdLoader(Context context, NativeAdSet request) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        this.context = context.getApplicationContext();
        this.request = request;
        this.placementId = request.getUnitId();
        // The request id is written onto the shared request and later copied into the keyword of
        // each RequestParams.
        this.request.setRequestId(UUID.randomUUID().toString());

        this.placementGroups = request.getGroups();
        this.fetchTasks = new SparseArray<>();
        this.timeoutMs = request.getConfig().getTimeoutMs();

        this.taskListener = new AdLoadListener() {

            @Override
            public void onSuccess(BaseNativeAd3 baseNativeAd, int index) {
                if (baseNativeAd != null) {
                    if (firstAdLoaded) {
                        // The key matches FetchTask.cacheKey, so placementId "unit" with index 0
                        // gives "unit0", and a later FetchTask for that group can take the ad from
                        // the cache.
                        AdCacheManager.getInstance().put(placementId + index, baseNativeAd);
                    } else {
                        firstAdLoaded = true;
                        onAdLoaded(baseNativeAd);
                    }
                    // After a success no further group is needed, so every task, including the one
                    // that answered, is cancelled and removed.
                    cancelAllTasks();
                } else {
                    // A null ad counts as no fill and moves on to the next group.
                    onError(AdErrorCode.NETWORK_NO_FILL, index);
                }
            }

            // Called when a task's timeout fires, with the ad cached for that group or null.
            @Override
            public void onSuccessFromCache(BaseNativeAd3 baseNativeAd, int index) {
                if (baseNativeAd != null) {
                    if (firstAdLoaded) {
                        AdCacheManager.getInstance().put(placementId + index, baseNativeAd);
                    } else {
                        firstAdLoaded = true;
                        onAdLoaded(baseNativeAd);
                    }
                    cancelAllTasks();
                } else {
                    // A timeout that found nothing cached moves on to the next group, after the
                    // timed-out task is cancelled and removed from fetchTasks.
                    cancelFetchTask(index);
                    loadNextGroup();
                }
            }

            @Override
            public void onError(AdErrorCode code, int index) {
                cancelFetchTask(index);
                loadNextGroup();
            }
        };
    }

    /**
     * The task is removed even when it was absent, so isLoading() only depends on live entries.
     */
    private void cancelFetchTask(int groupIndex) {
        FetchTask task = fetchTasks.get(groupIndex);
        if (task != null) {
            task.cancel();
        }
        fetchTasks.remove(groupIndex);
    }

    /**
     * Each task is cancelled inside the loop and the map is cleared once afterwards, so the keys
     * do not shift while iterating.
     */
    private void cancelAllTasks() {
        int size = fetchTasks.size();
        if (fetchTasks.size() > 0) {
            for (int i = 0; i < size; i++) {
                int key = fetchTasks.keyAt(i);
                FetchTask task = fetchTasks.get(key);
                if (task != null) {
                    task.cancel();
                }

            }
        }
        fetchTasks.clear();
    }

    /**
     * The unit request is reported as filled before the ad is handed on, even if image loading
     * later fails.
     */
    private void onAdLoaded(final BaseNativeAd3 baseNativeAd) {
        reportResultOk();
        deliverAd(baseNativeAd, false);
    }

    private void deliverAd(final BaseNativeAd3 baseNativeAd, boolean cached) {
        // These flags decide which images must be downloaded before delivery: the main-image flag
        // covers the cover image, the icon-image flag covers the icon.
        boolean autoPlay = request.getConfig().isPrepareMainImage();
        boolean isPreload = request.getConfig().isPrepareIconImage();
        final BaseNativeAd2 data = baseNativeAd.getAd();
        final NativeImage coverImage = data.getCoverImage();///< Cover image
        final NativeImage iconImage = data.getIconImage();///< Icon image

        // An image counts as ready when it is not required or already has a drawable; with only
        // the icon flag on and an icon drawable present, both are true and the ad is delivered at
        // once.
        boolean hasCover = !autoPlay || coverImage.getDrawable() != null;///< Current Cover image load state.
        boolean hasIcon = !isPreload || iconImage.getDrawable() != null;///< Current Icon image load state.

        if (hasCover && hasIcon) {
            finished = true;
            if (listener != null) {
                listener.onAdLoaded(baseNativeAd);
                listener = null;
            }
            reportSuccess(data);
            return;
        }

        final String coverUrl = coverImage.getUrl();
        final String iconUrl = iconImage.getUrl();
        // Only required images with a non-empty URL are fetched; if that leaves nothing to fetch,
        // the else branch below delivers the ad as it is.
        List<String> imageUrls = new ArrayList<>();
        if (autoPlay && !TextUtils.isEmpty(coverUrl)) {
            imageUrls.add(coverUrl);
        }
        if (isPreload && !TextUtils.isEmpty(iconUrl)) {
            imageUrls.add(iconUrl);
        }
        if (!imageUrls.isEmpty()) {
            ImageLoader.loadAll(context, imageUrls,
                    new ImageCallbacks.LoadCallback() {
                        @Override
                        public void onImagesLoaded(ArrayList<NativeImage> images) {
                            if (images == null || images.isEmpty()) {
                                onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                return;
                            }
                            int size = images.size();
                            for (int i = 0; i < size; i++) {
                                NativeImage image = images.get(i);
                                if (image == null) {
                                    continue;
                                }
                                // Downloaded images are matched back to the cover or icon by URL;
                                // an image matching neither is ignored.
                                if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(image.getUrl())) {
                                    data.setCoverImage(image);
                                } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.getUrl())) {
                                    data.setIconImage(image);
                                }
                            }
                            // finished is set before the callback, so isLoading stays true and
                            // load cannot restart this loader.
                            finished = true;
                            if (listener != null) {
                                listener.onAdLoaded(baseNativeAd);
                                listener = null;
                            }
                            reportSuccess(data);
                        }

                        @Override
                        public void onImagesFailed(AdErrorCode error) {
                            // The listener gets IMAGE_DOWNLOAD_FAILURE whatever error the image
                            // loader passed.
                            AdCallbackDispatcher.getInstance().logError(placementId, data.getAdSource(), error);
                            finished = true;
                            if (listener != null) {
                                listener.onAdError(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                listener = null;
                            }
                            EventDispatcher.post(context,
                                    new AdLoadEvent(data.getCacheKey())
                                            .withRequestInfo(data.getSource(), data.getAdSource().key,
                                                    data.getPlacementId(), AdErrorCode.IMAGE_DOWNLOAD_FAILURE)
                                            .withStyle("0"));
                        }
                    });
        } else {
            // This branch posts logFill but no AdLoadEvent, unlike the other success paths.
            AdCallbackDispatcher.getInstance().logFill(request.getUnitId(), data.getAdSource());
            finished = true;
            if (listener != null) {
                listener.onAdLoaded(baseNativeAd);
                listener = null;
            }
        }
    }

    @Override
    public void load() {
        AnalyticsLogger.logUnitRequest(context, request);
        // These two early errors reach the listener without clearing it or posting a result event.
        // They are checked before isLoading, so even a busy or finished loader reports them.
        if (placementGroups == null || placementGroups.isEmpty()) {
            if (this.listener != null) {
                this.listener.onAdError(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
            return;
        }
        if (AdKeys.isConfigEnabled() && !AdKeys.isNetworkAvailable(context)) {
            if (this.listener != null) {
                this.listener.onAdError(AdErrorCode.CONNECTION_ERROR);
            }
            return;
        }
        if (isLoading()) {
            return;
        }
        // Starting at -1 lets the increment in loadNextGroup begin at group 0.
        index = -1;
        loadNextGroup();
    }

    private void startFetch(ArrayList<AdLoadParams> params, int index) {
        FetchTask task = new FetchTask(context, request,
                params, index, timeoutMs);
        fetchTasks.put(index, task);
        task.setListener(taskListener);
        task.start();
    }

    /**
     * Advances to the next group and starts its task; past the last group the load ends with
     * NETWORK_NO_FILL to the listener and a failure event. With two groups that both fail, index
     * goes 0, 1, 2, and the third call ends the load.
     */
    private void loadNextGroup() {
        index += 1;
        if (index < placementGroups.size()) {
            startFetch(placementGroups.get(index), index);
        } else {
            finished = true;
            if (this.listener != null) {
                this.listener.onAdError(AdErrorCode.NETWORK_NO_FILL);
            }
            reportFailure(AdErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public boolean isLoading() {
        // True while any task is registered or once the loader has finished.
        return fetchTasks.size() != 0 || finished;
    }

    /**
     * A cancel event is posted only for a load that had not finished; either way later results
     * find no listener.
     */
    @Override
    public void cancel() {
        // Report cancellation
        if (!finished) {
            reportEvent(1, 0, AdErrorCode.LOADER_CANCEL);
        }
        finished = true;
        this.listener = null;
    }

    private void reportResultOk() {
        reportEvent(1, 1, AdErrorCode.RESULT_0K);
    }

    private void reportFailure(AdErrorCode errorCode) {
        reportEvent(1, 0, errorCode);
    }

    private void reportSuccess(BaseNativeAd2 data) {
        EventDispatcher.post(context, new AdLoadEvent(data.getCacheKey())
                .withRequestInfo(data.getSource(), data.getAdSource().key,
                        data.getPlacementId(), AdErrorCode.RESULT_0K)
                .withStyle("0"));
    }

    /**
     * Every caller passes a batch of 1, as this loader serves a single ad; fillCount is 1 only for
     * a success.
     */
    private void reportEvent(int batchSize, int fillCount, AdErrorCode errorCode) {
        if (context == null) {
            return;
        }
        EventDispatcher.post(context, new UnitRequestEvent()
                .withUnitInfo(request)
                .withRequestNum(batchSize)
                .withFillCount(fillCount)
                .withResultCode(errorCode));
    }

    interface AdLoadListener {
        void onSuccess(BaseNativeAd3 baseNativeAd, int index);

        void onError(AdErrorCode code, int index);

        void onSuccessFromCache(BaseNativeAd3 baseNativeAd, int index);
    }

    /**
     * Requests every ad param of one group at once and picks a winner by price. topPrice is the
     * first param's weight, and a response wins at once when its rating equals topPrice or
     * beatsRecordedPrices holds. Any other response is cached until the timeout fires or every
     * request has answered, and then the cached ad, if any, is reported.
     */
    static class FetchTask {
        private Context context;
        private NativeAdSet request;
        private ArrayList<AdLoadParams> groups;

        private long timeoutMs;///< The total time out.
        private int index;///< Group index.
        private Handler timeoutHandler;///< The handler for time out.
        /**
         * Once true, later responses only go to the cache; cancel also sets it.
         */
        private boolean done;///< done flag.
        private AdLoadListener listener;
        private String placementId;
        private float topPrice = 0.0f;///< The top bidding price.
        private List<Float> bidPrices;///< Prices of requests that have failed.
        /**
         * Set in start to the number of requests sent; each response, success or failure, counts
         * it down, and reaching 0 calls finishRequest.
         */
        private AtomicInteger pendingCount;///< Pending request count.

        public FetchTask(Context context, NativeAdSet request,
                         ArrayList<AdLoadParams> groups,
                         int index, long timeoutMs) {
            this.context = context;
            this.placementId = request.getUnitId();
            this.request = request;
            this.groups = groups;
            this.timeoutMs = timeoutMs;
            this.index = index;
            this.bidPrices = new ArrayList<>(5);
            if (this.groups != null && !this.groups.isEmpty()) {
                this.topPrice = this.groups.get(0).getWeight();
            }
            // The timeout runs on the main thread, and a timeout arriving after the task is done
            // does nothing.
            this.timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (done) {
                        return;
                    }
                    deliverCached();
                }
            };
        }

        private String cacheKey() {
            return placementId + index;
        }

        public void setListener(AdLoadListener l) {
            listener = l;
        }

        /**
         * Starts requesting the ads of this group.
         */
        public void start() {
            if (groups == null || groups.isEmpty()) {
                if (listener != null) {
                    listener.onError(AdErrorCode.NETWORK_INVALID_PARAMETER, index);
                }
                return;
            }
            // A cached ad whose rating equals topPrice is delivered at once, with no request and
            // no timeout.
            if (hasCachedTopAd()) {
                BaseNativeAd3 nativeBaseAd = AdCacheManager.getInstance().fetchAd(cacheKey());
                if (listener != null) {
                    listener.onSuccess(nativeBaseAd, index);
                }
                return;
            }

            // With timeoutMs of 0 or less no timeout is scheduled, so hasMessages(0) is false in
            // onAdResult and the first response is accepted at once.
            if (timeoutMs > 0) {
                timeoutHandler.sendEmptyMessageDelayed(0, timeoutMs);
            }
            List<AdLoadParams> extracted = filterCachedGroups();
            int nCount = extracted.size();
            // If every param was filtered out, no request is sent and only the timeout can end the
            // task.
            pendingCount = new AtomicInteger(nCount);

            for (int i = 0; i < nCount; i++) {
                requestGroup(extracted.get(i));
            }
        }

        /**
         * 过滤已经缓存的 Ads.
         */
        private List<AdLoadParams> filterCachedGroups() {
            // A param is skipped when an ad cached under this group's key has a rating equal to
            // its weight; with a cached ad rated 3, the param of weight 3 is not requested again.
            List<AdLoadParams> extracted = new ArrayList<AdLoadParams>();
            if (groups == null || groups.isEmpty()) {
                return extracted;
            }
            int size = groups.size();
            AdCacheManager cache = AdCacheManager.getInstance();
            List<BaseNativeAd3> cachedAds = cache.getCachedAds(cacheKey());
            for (int i = 0; i < size; i++) {
                AdLoadParams group = groups.get(i);
                if (group == null) {
                    continue;
                }
                float price = group.getWeight();
                if (!containsPrice(cachedAds, price)) {
                    extracted.add(group);
                }
            }
            return extracted;
        }

        private boolean containsPrice(List<BaseNativeAd3> nativeBaseAds, float price) {
            if (nativeBaseAds == null || nativeBaseAds.isEmpty()) {
                return false;
            }
            int size = nativeBaseAds.size();
            for (int i = 0; i < size; i++) {
                BaseNativeAd3 nativeBaseAd = nativeBaseAds.get(i);
                if (nativeBaseAd != null && nativeBaseAd.getAd().getRating() == price) {
                    return true;
                }
            }
            return false;
        }

        private boolean hasCachedTopAd() {
            // Looks at the cached ad with peek; start then takes it with fetchAd.
            BaseNativeAd3 nativeBaseAd = AdCacheManager.getInstance().peek(cacheKey());
            return nativeBaseAd != null && nativeBaseAd.getAd().getRating() == topPrice;
        }

        /**
         * Request ads without cached.
         *
         * @param group The ad load parameter.
         */
        private void requestGroup(final AdLoadParams group) {
            Map<String, Object> localExtras = group.getParams();
            RequestParams requestParams = new RequestParams();
            if (localExtras.containsKey("placement_id")) {
                requestParams.placementId = (String) localExtras.get("placement_id");
            }
            requestParams.timeout = request.getConfig().getTimeoutMs();
            requestParams.allowVideo = request.getConfig().isPrepareMainImage();
            requestParams.allowImage = request.getConfig().isPrepareIconImage();
            requestParams.placementIdKey = request.getUnitId();
            // One ad per param, unlike AdBatchLoader, which asks for the whole shortfall.
            requestParams.pageSize = 1;
            requestParams.sourceType = 1;
            requestParams.timestamp = group.getTimeoutMs();
            requestParams.recommendFlag = request.getConfig().isRecommendEnabled();
            requestParams.forceMatch = request.getConfig().isForceMatchEnabled();
            if (!TextUtils.isEmpty(request.getRequestId())) {
                requestParams.keyword = request.getRequestId();
            }
            requestParams.type = 1;

            localExtras.put("request_paramters", requestParams);
            localExtras.put("union_recommend_category_id", request.getConfig().getCategoryId());
            localExtras.put("union_recommend_force_match_category",
                    request.getConfig().getForceMatchCategory());

            // Captured so that a failed request can record its price.
            final float price = group.getWeight();
            AdapterFactory.createAdapter(this.context,
                    group, new NativeAdAdapter.AdapterListener() {

                        @Override
                        public void onAdsLoaded(List<? extends NativeAd2> nativeBaseAds) {
                            if (nativeBaseAds == null || nativeBaseAds.isEmpty()) {
                                // An empty response counts as a failure, so its price is recorded
                                // too.
                                onAdsFailed(AdErrorCode.INTERNAL_ERROR);
                                return;
                            }

                            // Only the first ad of the response is used.
                            NativeAd2 nativeBaseAd = nativeBaseAds.get(0);
                            BaseNativeAd3 baseNativeAd = new BaseNativeAd3(
                                    context, placementId, nativeBaseAd);
                            onAdResult(baseNativeAd);
                        }

                        @Override
                        public void onAdsFailed(AdErrorCode code) {
                            recordPrice(price);
                            FetchTask.this.onFailure(code);
                        }

                    });
        }

        private void recordPrice(float price) {
            bidPrices.add(price);
            // Keeps bidPrices sorted from highest to lowest, so failures at 2 then 4 give [4, 2].
            Collections.sort(bidPrices, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareFloats((Float) o1, (Float) o2);
                }

                public int compareFloats(Float f1, Float f2) {
                    return f2.compareTo(f1);
                }
            });
        }

        /**
         * Delivers the cached NativeAd, or null, when the time out fires.
         */
        private void deliverCached() {
            AdCacheManager cache = AdCacheManager.getInstance();
            BaseNativeAd3 nativeBaseAd = null;
            String key = cacheKey();
            // A null ad is passed on when the cache holds none, and done stays false.
            if (cache.hasCache(key)) {
                nativeBaseAd = cache.fetchAd(key);
            }
            if (nativeBaseAd != null) {
                done = true;
            }
            if (listener != null) {
                listener.onSuccessFromCache(nativeBaseAd, index);
            }
        }

        /**
         * On ad loaded.
         */
        private void onAdResult(BaseNativeAd3 nativeBaseAd) {
            // The count drops before the branches, so finishRequest runs after the last response
            // whichever branch it takes.
            int nCount = pendingCount.decrementAndGet();
            if (done) {
                AdCacheManager.getInstance().put(cacheKey(), nativeBaseAd);
            } else if (isTopPrice(nativeBaseAd) || beatsRecordedPrices(nativeBaseAd)) {
                done = true;
                if (listener != null) {
                    listener.onSuccess(nativeBaseAd, index);
                }
            } else if (!timeoutHandler.hasMessages(0)) {
                done = true;
                if (listener != null) {
                    listener.onSuccess(nativeBaseAd, index);
                }
            } else {
                AdCacheManager.getInstance().put(cacheKey(), nativeBaseAd);
            }

            if (nCount <= 0) {
                finishRequest();
            }
        }

        /**
         * Is the response price the top price.
         */
        private boolean isTopPrice(BaseNativeAd3 nativeBaseAd) {
            return nativeBaseAd.getAd().getRating() == topPrice;
        }

        /**
         * Whether the failed prices above this one account for the gap to the top price.
         */
        private boolean beatsRecordedPrices(BaseNativeAd3 nativeBaseAd) {
            // With topPrice 5, a response rated 3 and failed prices [5, 4], the count is 2, which
            // equals 5 minus 3, so the response wins; with only [5] recorded it would not.
            if (bidPrices.isEmpty()) {
                return false;
            }
            int size = bidPrices.size();
            float price = nativeBaseAd.getAd().getRating();
            int nBigPriceCount = 0;
            for (int i = 0; i < size; i++) {
                if (bidPrices.get(i) > price) {
                    nBigPriceCount += 1;
                }
            }

            return nBigPriceCount == topPrice - price;
        }

        private void onFailure(AdErrorCode code) {
            int nCount = pendingCount.decrementAndGet();
            if (nCount <= 0) {
                finishRequest();
            }
        }

        private void finishRequest() {
            if (!done) {
                // Removes a pending timeout so deliverCached cannot also report this group.
                timeoutHandler.removeCallbacksAndMessages(null);
                done = true;

                AdCacheManager adCache = AdCacheManager.getInstance();
                String key = cacheKey();
                // NETWORK_NO_FILL when the cache holds nothing for this group, otherwise the
                // newest cached ad.
                if (!adCache.hasCache(key)) {
                    if (listener != null) {
                        listener.onError(AdErrorCode.NETWORK_NO_FILL, index);
                    }
                } else {
                    String cachekey = cacheKey();
                    BaseNativeAd3 nativeBaseAd = AdCacheManager.getInstance().fetchAd(cachekey);
                    if (listener != null) {
                        listener.onSuccess(nativeBaseAd, index);
                    }
                }
            }
        }

        /**
         * Responses arriving after this are still cached by onAdResult but reach no listener.
         */
        public void cancel() {
            done = true;
            timeoutHandler.removeCallbacksAndMessages(null);
            listener = null;
        }
    }
}
