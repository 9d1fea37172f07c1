/*
 * Loads Athene offers for one placement and turns them into native ads. A background task reuses
 * or refreshes the library's cached offer list, and the result is handled back on the UI thread.
 * Reading starts at a per-placement index kept in OfferIndexStore, so successive requests walk
 * through the list instead of repeating the first offer. A single-ad request may preload the cover
 * and icon images before delivery, while a multi-ad request hands back consecutive offers at once.
 * A 15-second timeout and the nulling of loadCallback after its first use ensure the caller hears
 * one outcome. Fill and load results are posted as style "0" events.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.dions.libathene.AdAtheneInfo;
import org.dions.libathene.AdAtheneProfile;
import org.dions.libathene.AdResourcesInfo;
import org.dions.libathene.AtheneLib;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AtheneCampaignTracker;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.ImageCallbacks;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.offer.OfferIndexStore;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.TimingTracker;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

public class AtheneNative extends NativeAdAdapter {

    /**
     * Runs the timeout on the Looper of the thread that constructed the adapter; every success and
     * failure path cancels it through removeCallbacksAndMessages.
     */
    private Handler handler = new Handler();
    protected Context context;
    protected float networkWeight;
    private boolean timedOut;
    /**
     * Private and never reassigned, so the load timeout is always 15000 ms.
     */
    private long timeoutMillis = 15000;
    private long expireTime = 60;
    /**
     * The caller's listener. Each path nulls it after one onAdsLoaded or onAdsFailed, and a null
     * value tells late results that the outcome was already reported.
     */
    private AdapterListener loadCallback;
    /**
     * Copied from pageSize; values above 1 take the multi-ad path, anything else the single-ad
     * path.
     */
    private int adCount;
    private boolean loadIcon;
    private boolean loadMainImage;

    private RequestParams requestParams;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> params, Map<String, String> placementsKey) {
       return startLoad(context, listener, params, placementsKey);
    }

    /**
     * The raw context is stored, not the application context. A missing or empty placementId fails
     * with NETWORK_INVALID_PARAMETER, and a missing "request_paramters" key fails with
     * UNSPECIFIED. The icon flag comes from allowImage and the main image flag from allowVideo.
     * When this runs on the main thread, the UI-thread continuation of requestOffers cannot run
     * before scheduleTimeout, so the result handlers can always cancel the timeout.
     */
    protected AtheneNative startLoad(Context context, AdapterListener listener, Map<String, Object> params, Map<String, String> placementsKey) {
        this.context = context;

        if (params.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) params.get("request_paramters");
            if (requestParams != null && !TextUtils.isEmpty(requestParams.placementId)) {
                this.requestParams = requestParams;
                networkWeight = (float) params.get("network_weight");
                expireTime = (long) params.get("key_native_expire_time");
                loadIcon = requestParams.allowImage;
                loadMainImage = requestParams.allowVideo;
                adCount = requestParams.pageSize;
                loadCallback = listener;
                AnalyticsLogger.logFillEvent(this.context, requestParams, getAdType().key);
                requestOffers();
                scheduleTimeout();
            } else {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onAdsFailed(AdErrorCode.UNSPECIFIED);
        }
        return this;
    }

    @Override
    public boolean isSupported(Context context) {
        // Registers an empty advertising-status implementation only when the library is present,
        // but reports support in every case.
        boolean isReady = isReady();
        if (isReady) {
            AtheneLib.setAccurateAdvertisingStatus(new AtheneLib.IAccurateAdvertisingStatus() {
            });
        }
        return true;
    }

    /**
     * The profile is fetched on the background executor, and onProfileLoaded runs on the UI thread
     * only if the caller is still waiting; after a timeout the fetched profile is dropped without
     * a fill event.
     */
    protected void requestOffers() {
        bolts.Task.call(new Callable<Object>() {
            @Override
            public Object call() { return loadProfile(); }

            public AdAtheneProfile loadProfile() {
                AdAtheneProfile adAtheneProfile = null;
                int index;
                int requestCount;
                AtheneLib athene;
                AdAtheneProfile profile;
                // Any failure while reading the index or the cached profile ends the task with
                // null, which becomes a no-fill.
                try {
                    index = getOfferIndex();
                    requestCount = adCount;
                    athene = AtheneLib.getInstance(context);
                    profile = athene.getCachedOffers(requestParams.placementId, requestParams.keyword);
                } catch (Exception ignore) {
                    return adAtheneProfile;
                }
                try {
                    // reuse the cached offers while they are fresh and still hold enough unread ads
                    if (getOfferIndex() != 0 && profile != null && profile.adList != null) {
                        int count = profile.adList.size();
                        // Example: with 10 cached offers and index 7, a request for 3 reuses the
                        // cache because 3 <= 10 - 7, but a request for 4 forces a refresh. An
                        // index of 0 always refreshes.
                        if (!profile.isExpired() && ((requestCount == 1 && index < count) || requestCount <= count - index)) {
                            return profile;
                        }
                    }
                } catch (Exception ignore) {
                    return profile;
                }
                try {
                    // A refresh restarts reading at the first offer. future.get() blocks this
                    // background thread until the update finishes, and only a result of 1 yields a
                    // profile; any other result or exception returns null.
                    saveOfferIndex(0);
                    Future<Integer> future = athene.updateOfferList(requestParams.placementId, requestParams.keyword);
                    if (future != null && future.get().intValue() == 1) {
                        adAtheneProfile = athene.getCachedOffers(requestParams.placementId, requestParams.keyword);
                    }
                } catch (Exception ignore) { }
                return adAtheneProfile;
            }
        }, bolts.Task.BACKGROUND_EXECUTOR).continueWith(new bolts.Continuation<Object, Object>() {
            @Override
            public Object then(bolts.Task<Object> task) { return onProfileReady(task); }

            public Boolean onProfileReady(bolts.Task<Object> task) {
                if (task != null && loadCallback != null) {
                    onProfileLoaded((AdAtheneProfile) task.getResult());
                }
                    return true;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    /**
     * A null or empty offer list cancels the timeout and fails once with NETWORK_NO_FILL. A
     * non-empty list is split by adCount, so a pageSize of 0 or 1 both take the single-ad path.
     */
    protected void onProfileLoaded(AdAtheneProfile profile) {
        if (profile == null || profile.adList == null || profile.adList.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (loadCallback != null) {
                loadCallback.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                loadCallback = null;
            }
            trackResult(0, AdErrorCode.NETWORK_NO_FILL);
        } else {
            if(adCount > 1) {
                handleMultipleAds(profile);
            }else {
                handleSingleAd(profile);
            }
        }
    }

    private int getOfferIndex() {
        return OfferIndexStore.getInstance().getIndex(requestParams.placementId);
    }

    private void saveOfferIndex(Integer index) {
        OfferIndexStore.getInstance().setIndex(requestParams.placementId, index);
    }

    private void scheduleTimeout() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMillis);
    }

    private void trackResult(int count, AdErrorCode errorCode) {
        trackResult(count, errorCode, "");
    }

    private void trackResult(int count, AdErrorCode errorCode, String cacheKey) {
        String errorMsg = null;
        if (timedOut) {
            // a result arriving after the timeout is reported as a timeout, keeping the original reason
            errorMsg = errorCode.message;
            errorCode = AdErrorCode.NETWORK_TIMEOUT;
        }
        EventDispatcher.post(context, new AdFillEvent(cacheKey)
                .withFillResult(requestParams, getAdType().key, errorCode, errorMsg)
                .withFillCount(count)
                .withStyle("0"));
    }

    /**
     * An index past the end wraps to 0. An offer expired against the profile timestamp fails with
     * NETWORK_RETURN_NULL_RESULT and the index is not advanced. Otherwise the index is moved past
     * the chosen offer before the ad is built, so index 3 in a list of 5 uses offer 3 and stores
     * 4.
     */
    protected void handleSingleAd(AdAtheneProfile profile) {
        int index = getOfferIndex();
        if(index >= profile.adList.size()) {
            index = 0;
        }
        AdAtheneInfo info = profile.adList.get(index);
        boolean listIsEmpy = info.isExpired(profile.timestamp);
        if (listIsEmpy) {
            if (loadCallback != null) {
                loadCallback.onAdsFailed(AdErrorCode.NETWORK_RETURN_NULL_RESULT);
                loadCallback = null;
            }
            trackResult(0, AdErrorCode.NETWORK_RETURN_NULL_RESULT);
        } else {
            saveOfferIndex(++index);
            buildAd(profile, info);
        }
    }

    /**
     * The ad is cached and counted as a fill of 1 before any image loads, so an image failure
     * afterwards still leaves a RESULT_0K fill event. Primary requests, and requests that allow
     * neither image, are delivered at once.
     */
    private void buildAd(AdAtheneProfile profile, AdAtheneInfo info) {
        final AtheneNativeAd nativeAd = new AtheneNativeAd(context, info, getAdType(), requestParams);
        nativeAd.setExpireTime(expireTime);
        nativeAd.setLoadTime(profile.timestamp);
        nativeAd.setRating(networkWeight);
        nativeAd.addExtra("ad_unit_id", requestParams.placementIdKey);
        nativeAd.addExtra("placement_id", requestParams.placementId);

        final List<BaseNativeAd2> result = new ArrayList<>();
        result.add(nativeAd);
        AdCache.cacheAd(nativeAd);
        trackResult(1, AdErrorCode.RESULT_0K, nativeAd.getCacheKey());

        if (requestParams.isPrimary() || (!loadIcon && !loadMainImage)) {
            handler.removeCallbacksAndMessages(null);
            if (loadCallback != null) {
                loadCallback.onAdsLoaded(result);
                loadCallback = null;
            }
        } else {
            final String icon = null == nativeAd.getIconImage() ? null : nativeAd.getIconImage().getUrl();
            final String mainImage = null == nativeAd.getCoverImage() ? null : nativeAd.getCoverImage().getUrl();
            // The cover URL is queued before the icon; empty URLs and image kinds the request does
            // not allow are left out.
            List<String> toLoad = new ArrayList<>();
            if (loadMainImage && !TextUtils.isEmpty(mainImage)) {
                toLoad.add(mainImage);
            }
            if (loadIcon && !TextUtils.isEmpty(icon)) {
                toLoad.add(icon);
            }
            if (!toLoad.isEmpty()) {
                ImageLoader.loadAll(context, toLoad, new ImageCallbacks.LoadCallback() {
                    @Override
                    public void onImagesLoaded(ArrayList<NativeImage> images) {
                        handler.removeCallbacksAndMessages(null);
                        // Each returned image is matched to the cover or icon by URL, and images
                        // matching neither are ignored. A null or empty list is handled as
                        // IMAGE_DOWNLOAD_FAILURE. If the timeout already fired, the listener is
                        // not called but the load event is still posted.
                        if (images != null && !images.isEmpty()) {
                            int size = images.size();
                                for (int i = 0; i < size; i++) {
                                NativeImage image = images.get(i);
                                if (image != null) {
                                    if (!TextUtils.isEmpty(mainImage) && mainImage.equals(image.getUrl())) {
                                        nativeAd.setCoverImage(image);
                                    } else if (!TextUtils.isEmpty(icon) && icon.equals(image.getUrl())) {
                                        nativeAd.setIconImage(image);
                                    }
                                }
                            }
                            if (loadCallback != null) {
                                loadCallback.onAdsLoaded(result);
                                loadCallback = null;
                            }
                            EventDispatcher.post(context, new AdLoadEvent(nativeAd.getCacheKey())
                                    .withRequestInfo(requestParams, nativeAd.getAdSource().key, nativeAd.getPlacementId(), AdErrorCode.RESULT_0K)
                                    .withStyle("0"));
                        } else {
                            onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        }
                    }

                    @Override
                    public void onImagesFailed(AdErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (loadCallback != null) {
                            loadCallback.onAdsFailed(errorCode);
                            loadCallback = null;
                        }
                        EventDispatcher.post(context, new AdLoadEvent(nativeAd.getCacheKey())
                                .withRequestInfo(requestParams, nativeAd.getAdSource().key, nativeAd.getPlacementId(), errorCode)
                                .withStyle("0"));
                    }
                });
            } else {
                // Nothing to preload, so the ad is delivered straight away.
                handler.removeCallbacksAndMessages(null);
                if (loadCallback != null) {
                    loadCallback.onAdsLoaded(result);
                    loadCallback = null;
                }
            }
        }
    }

    /**
     * Starting at the stored index, wrapped to 0 if past the end, up to adCount consecutive offers
     * are taken without wrapping and without an expiry check. Unlike the single-ad path, these ads
     * are not put in AdCache and no images are preloaded. Example: 10 offers, index 8, adCount 5
     * gives offers 8 and 9 and stores 10; the next request then fails the reuse check and
     * refreshes.
     */
    protected void handleMultipleAds(AdAtheneProfile profile) {
        List<BaseNativeAd2> result = new ArrayList<>();
        int size = profile.adList.size();
        int index = getOfferIndex();
        if(index >= size) {
            index = 0;
        }
        while(result.size() < adCount && index < size) {
            AdAtheneInfo info = profile.adList.get(index);
            AtheneNativeAd nativeAd = new AtheneNativeAd(context, info, getAdType(), requestParams);
            nativeAd.setExpireTime(expireTime);
            nativeAd.setLoadTime(profile.timestamp);
            nativeAd.setRating(networkWeight);
            nativeAd.addExtra("ad_unit_id", requestParams.placementIdKey);
            nativeAd.addExtra("placement_id", requestParams.placementId);

            result.add(nativeAd);
            index++;
        }
        // The stored index points to the first offer not yet returned.
        saveOfferIndex(index);
        handler.removeCallbacksAndMessages(null);
        if (result.size() <= 0) {
            if (loadCallback != null) {
                loadCallback.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                loadCallback = null;
            }
            trackResult(0, AdErrorCode.NETWORK_NO_FILL);
            return;
        }
        int count = result.size();
        trackResult(count, AdErrorCode.RESULT_0K);
        if(loadCallback != null) {
            loadCallback.onAdsLoaded(result);
            loadCallback = null;
        }
    }

    /**
     * Reports the timeout once and marks timedOut; the background fetch is not cancelled and its
     * result is dropped later because loadCallback is null.
     */
    private void onTimeout() {
        timedOut = true;
        if (loadCallback != null) {
            loadCallback.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
            loadCallback = null;
        }
    }

    @Override
    protected boolean isReady() {
        // True only when both the Athene profile class and the bolts Task class can be loaded.
        try {
            Class athene = Class.forName("org.dions.libathene.AdAtheneProfile");
            Class task = Class.forName("bolts.Task");
            if (athene != null && task != null) {
                return true;
            }
        } catch (Exception ignore) {}
        return false;
    }

    /**
     * The platform key used in events, timing keys and each ad's source; campaign tracking in
     * AtheneNativeAd runs only when this is ATHENE_OFFER.
     */
    protected NativeAdPlatform getAdType() {
        return NativeAdPlatform.ATHENE_OFFER;
    }

    /**
     * One Athene offer bound to views. Impressions are observed through an AdClickHandler, clicks
     * go through a ClickBinder, and both feed the base class and, when present, the campaign
     * tracker.
     */
    public static class AtheneNativeAd extends BaseNativeAd2 {
        private AdClickHandler impressionTracker;
        private ClickBinder clickBinder;
        private Context context;
        private NativeAdPlatform platform;
        private RequestParams requestParams;
        private AtheneCampaignTracker campaignTracker;

        /**
         * Content is copied from the offer at construction. If the offer has no resource items,
         * only the ad source is set and no campaign tracker is created.
         */
        AtheneNativeAd(Context context, AdAtheneInfo info, NativeAdPlatform platform, RequestParams requestParams) {
            this.context = context;
            this.requestParams = requestParams;
            this.clickBinder = new ClickBinder(context);
            this.platform = platform;
            setPlacementId(info.getAdId());
            setSource(requestParams);
            fillFromInfo(info);
        }

        /**
         * Clears the impression views and removes click listeners from the given view after the
         * base class unbinds it.
         */
        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if(impressionTracker != null) {
                impressionTracker.clear();
            }
            if(clickBinder != null) {
                clickBinder.unbind(view);
            }
        }

        /**
         * Destroys the impression tracker and removes the timing stages and cache entry keyed by
         * this ad.
         */
        @Override
        public void destroy() {
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            TimingTracker.getInstance().clearAllStages(requestParams.keyword, getAdSource().key + requestParams.placementId);
            AdCache.removeAd(getCacheKey());
        }

        @Override
        public void bindTo(NativeViewBinding nativeViewBinding) {
            super.bindTo(nativeViewBinding);
            loadImages(nativeViewBinding);
            if (clickBinder != null && nativeViewBinding.rootView != null) {
                clickBinder.unbind(nativeViewBinding.rootView);
                // Earlier click listeners on the root are cleared first, then this ad becomes the
                // click target.
                clickBinder.bindClick(nativeViewBinding.rootView, this);
            }
        }

        /**
         * The impression tracker is bound to the first root view passed. Only one view is watched:
         * the media view if present, else the icon, else the title. The media view's children are
         * replaced by a single CENTER_CROP image filling it, which loads the cover image; the icon
         * is not loaded here.
         */
        private void loadImages(NativeViewBinding view) {
            if(impressionTracker == null) {
                impressionTracker = new AdClickHandler(view.rootView);
            }

            if (null != view.mediaView) {
                impressionTracker.addView(view.mediaView, this);
            } else if (null != view.iconView) {
                impressionTracker.addView(view.iconView, this);
            } else if (view.titleView != null) {
                impressionTracker.addView(view.titleView, this);
            }

            if (null != view.mediaView) {
                view.mediaView.removeAllViews();
                ImageView mainImageView = new ImageView(view.mediaView.getContext());
                mainImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mainImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.mediaView.addView(mainImageView);
                NativeImage mainImage = getCoverImage();
                if (null != mainImage) {
                    ImageLoader.load(mainImage, mainImageView);
                }
            }
        }

        /**
         * Explicit clickable views take the click when the list is non-empty; otherwise the whole
         * root view does.
         */
        @Override
        public void bindWithClickViews(NativeViewBinding nativeViewBinding, List<View> clickableViews) {
            super.bindWithClickViews(nativeViewBinding, clickableViews);
            loadImages(nativeViewBinding);
            if (clickBinder != null && nativeViewBinding.rootView != null) {
                clickBinder.unbind(nativeViewBinding.rootView);
                if(clickableViews != null && clickableViews.size() > 0) {
                    clickBinder.bindClick(clickableViews, this);
                }else {
                    clickBinder.bindClick(nativeViewBinding.rootView, this);
                }
            }
        }

        /**
         * Only the first resource item and its first banner material are used. The icon image is
         * created from the icon URL even when it is null.
         */
        private void fillFromInfo(AdAtheneInfo info) {
            setAdSource(platform);
            List<AdResourcesInfo> items = info.getResourcesItems();
            if (items != null && items.size() > 0) {
                AdResourcesInfo resourcesInfo = items.get(0);
                setTitle(resourcesInfo.getTitle());
                setSummary(resourcesInfo.getDescription());
                setCallToAction(resourcesInfo.getCalltoAction());
                setPlacementId(info.getAdId());
                List<AdResourcesInfo.AdMaterialItemInfo> imageInfos = resourcesInfo.getBannerItemInfo();
                if(imageInfos != null && imageInfos.size() > 0) {
                    AdResourcesInfo.AdMaterialItemInfo bannerInfo = imageInfos.get(0);
                    setCoverImage(new NativeImage(bannerInfo.getContent()));
                }
                setIconImage(new NativeImage(resourcesInfo.getIconUrl()));
                addExtra("athene_package_name", info.getPackageName());
                addExtra("athene_download_url", info.getDownloadUrl());
                addExtra("athene_ad_id", info.getAdId());
                addExtra("athene_click_url", info.getClickUrl());
                addExtra("athene_sourceType", info.getSourceType());
                addExtra("athene_content_type", info.getContentType());
                addExtra("athene_ad_description", resourcesInfo.getDescription());
                addExtra("athene_redirect_time_out", 20000);
                addExtra("athene_ad_tags", info.getTags());

                // One impression URL is stored as a string under one key; several are copied into
                // an array under a different key. Click tracking URLs follow the same rule.
                List<String> impressionTrackUrls = info.getImpressionTacking();
                if (impressionTrackUrls != null && impressionTrackUrls.size() > 0) {
                    if (impressionTrackUrls.size() == 1) {
                        addExtra("athene_impression_url", impressionTrackUrls.get(0));
                    } else {
                        String[] array = new String[impressionTrackUrls.size()];
                        for (int i = 0; i < impressionTrackUrls.size(); i++) {
                            array[i] = impressionTrackUrls.get(i);
                        }
                        addExtra("athene_impression_url_array", array);
                    }
                }
                List<String> clickTrackSingleUrls = info.getClickTracking();
                if (clickTrackSingleUrls != null && clickTrackSingleUrls.size() > 0) {
                    if (clickTrackSingleUrls.size() == 1) {
                        addExtra("athene_clickTracking", clickTrackSingleUrls.get(0));
                    } else {
                        String[] array = new String[clickTrackSingleUrls.size()];
                        for (int i = 0; i < clickTrackSingleUrls.size(); i++) {
                            array[i] = clickTrackSingleUrls.get(i);
                        }
                        addExtra("athene_clickTracking_array", array);
                    }
                }
                campaignTracker = new AtheneCampaignTracker(context, this);
            }
        }

        /**
         * Called when the impression tracker reports a view. It records the impression, notifies
         * the campaign tracker for ATHENE_OFFER ads and posts an AdRequestEvent.
         */
        @Override
        public void onClick(View view) {
            handleImpression();
            if(platform == NativeAdPlatform.ATHENE_OFFER && campaignTracker != null) {
                campaignTracker.trackImpression();
            }
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, getAdSource().key, getPlacementId())
                    .withStyle("0"));
        }

        /**
         * Called for a user click bound through ClickBinder; it forwards the click to the base
         * class and, for ATHENE_OFFER ads, to the campaign tracker.
         */
        @Override
        public void onClick2(View view) {
            handleClick();
            if(platform == NativeAdPlatform.ATHENE_OFFER && campaignTracker != null) {
                campaignTracker.handleClick();
            }
        }

        /**
         * Posts an AdShowEvent that carries this ad's content, with the placement id before the
         * platform key in the request info.
         */
        @Override
        public void onPrepare() {
            super.onPrepare();
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, getPlacementId(), getAdSource().key)
                    .withAdContent(this)
                    .withStyle("0"));
        }
    }
}
