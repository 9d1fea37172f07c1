/*
 * Serves ads from the ZurichLib offer cache and delivers one UnionNativeAd, or a page of them, to
 * the AdapterListener. initAdRequest reads the entry id, subtype, position and weight from the
 * extras, runs requestOffers and starts a timeout. requestOffers works on a background thread: it
 * returns the cached offers when enough unexpired ones remain past the stored offer index, and
 * otherwise resets the index, refreshes the list and reads the cache again. onOffersLoaded handles
 * the result on the UI thread and builds one ad, optionally prefetching its images first, or
 * several ads. Each build advances a per-entry index in OfferIndexStore, so successive requests
 * move through the offers. The listener is nulled after its first callback, so load, failure and
 * timeout report at most once, while fill outcomes are posted as AdFillEvents.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingItem;
import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.ZurichLib;
import org.dions.zurich.utils.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.UnionTracker;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.ImageCallbacks;
import org.galvalor.stark.nativeads.ImageLoader;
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

/**
 * The fields are protected and getAdPlatform, getOfferIndex and the build methods are overridable,
 * so a subclass can run the same flow under another platform.
 */
public class UnionNative extends NativeAdAdapter {

    protected Context context;
    protected AdapterListener loadListener;
    /**
     * Created at field initialisation, so it binds to the Looper of the thread that constructs the
     * adapter. It carries only the timeout, which removeCallbacksAndMessages(null) cancels
     * everywhere below.
     */
    protected Handler handler = new Handler();

    protected boolean loadBannerImage;
    protected boolean loadIconImage;
    protected int adCount;
    protected int entryId;
    protected int subtype;
    protected int position;
    protected RequestParams params;
    protected float weight;

    /**
     * Set by onTimeout and read by reportEvent, so any fill event posted after a timeout is
     * relabelled.
     */
    private boolean timedOut;
    private long timeoutMs = 15000L;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map localExtras, Map serverExtras) {
        return initAdRequest(context, listener, localExtras, serverExtras);
    }

    protected UnionNative initAdRequest(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.context = context;
        // All five keys must be present, because the values are unboxed below and a
        // missing one would throw.
        if (localExtras.containsKey("request_paramters")
                && localExtras.get("union_entry_id") != null
                && localExtras.get("union_subtype") != null
                && localExtras.get("union_position") != null
                && localExtras.get("network_weight") != null) {
            this.params = (RequestParams) localExtras.get("request_paramters");
            // Icon prefetch follows allowImage and banner prefetch follows allowVideo. A pageSize
            // above 1 takes the multi-ad path.
            this.loadIconImage = params.allowImage;
            this.loadBannerImage = params.allowVideo;
            this.adCount = params.pageSize;
            // These casts throw ClassCastException if an extra holds another type. The null checks
            // above already rule out unboxing a missing value.
            this.entryId = (Integer) localExtras.get("union_entry_id");
            this.subtype = (Integer) localExtras.get("union_subtype");
            this.position = (Integer) localExtras.get("union_position");
            this.weight = (float) localExtras.get("network_weight");
            // Overwrites the shared params' placement id, for example entry 5, subtype 2, position 1
            // become "5-2-1", which later feeds the timing key.
            this.params.placementId = entryId + "-" + subtype + "-" + position;
            this.loadListener = listener;
            AnalyticsLogger.logFillEvent(this.context, params, getAdPlatform().key);
            // requestOffers returns at once after queuing the background work, so the timeout is
            // armed right after it while the lookup runs.
            requestOffers();
            startTimeout();
        } else {
            // Fails with UNSPECIFIED and requests nothing when any of the five extras is missing.
            listener.onAdsFailed(AdErrorCode.UNSPECIFIED);
        }
        return UnionNative.this;
    }

    protected void requestOffers() {

        // Loading runs on the Bolts background executor. The continuation then delivers on the UI
        // thread executor, so onOffersLoaded and the listener calls run there.
        Task.call(new Callable<Object>() {
            public Object call() {
                return loadProfile();
            }

            public AdvertisingProfile loadProfile() {
                AdvertisingProfile profile = null;
                try {
                    int adIndex = getOfferIndex();
                    int count = adCount;

                    ZurichLib lib = ZurichLib.getInstance(context);
                    profile = lib.getCachedOffers(entryId, subtype, position);

                    if (profile != null && null != profile.appList) {
                        int size = profile.appList.size();
                        if (profile != null
                                && !profile.isExpired()
                                && (count == 1 && adIndex < size || count <= (size - adIndex))) {
                            return profile;
                        }
                    }

                    // The index is reset before the refresh, so the refreshed list is consumed
                    // from its start.
                    saveOfferIndex(0);
                    lib.updateOfferList(entryId, subtype, position).get();

                    profile = lib.getCachedOffers(entryId, subtype, position);
                } catch (Exception ex) {
                }
                return profile;
            }

        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task task) {
                return handleResult(task);
            }

            public Boolean handleResult(Task<Object> task) {
                if (null != task) {
                    // If the timeout has already nulled the listener, the result is dropped and no
                    // fill event is posted for it.
                    if (null != loadListener) {
                        AdvertisingProfile profile = (AdvertisingProfile) task.getResult();
                        onOffersLoaded(profile);
                    }
                }
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected boolean isReady() {
        try {
            Class clazz = Class.forName("org.dions.zurich.AdvertisingItem");
            Class taskClass = Class.forName("bolts.Task");
            return clazz != null && taskClass != null;
        } catch (Exception ex) {
            //ignore
        }
        return false;
    }

    /**
     * Posts a fill event with an empty cache key. buildMultipleAds also calls it with RESULT_0K to
     * report the number of ads built.
     */
    private void reportFailure(int fillCount, AdErrorCode errorCode) {
        reportEvent(fillCount, errorCode, "");
    }

    private void reportEvent(int fillCount, AdErrorCode errorCode, String cacheKey) {
        String msg = null;
        // After a timeout, the event carries NETWORK_TIMEOUT and the original code moves into the
        // message. A late no-fill, for example, is posted as NETWORK_TIMEOUT with the
        // NETWORK_NO_FILL code as its message.
        if (timedOut) {
            msg = errorCode.code;
            errorCode = AdErrorCode.NETWORK_TIMEOUT;
        }
        EventDispatcher.post(context,
                new AdFillEvent(cacheKey)
                        .withFillResult(params, getAdPlatform().key, errorCode, msg)
                        .withFillCount(fillCount)
                        .withStyle("0"));
    }

    protected void onOffersLoaded(AdvertisingProfile profile) {
        // A null profile, a null list and an empty list are all treated as no fill.
        if (profile == null || profile.appList == null || profile.appList.isEmpty()) {
            handler.removeCallbacksAndMessages(null);
            if (null != loadListener) {
                loadListener.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                loadListener = null;
            }
            reportFailure(0, AdErrorCode.NETWORK_NO_FILL);
            return;
        }

        //count > 1
        if (adCount > 1) {
            // An adCount of 0 or 1 takes the single-ad path.
            buildMultipleAds(profile);
        } else {
            buildSingleAd(profile);
        }
    }

    protected void buildSingleAd(AdvertisingProfile profile) {
        // The stored index wraps to 0 once it is past the end, and the following index is saved.
        // With 4 offers, a stored 4 serves item 0 and saves 1, while a stored 2 serves item 2 and
        // saves 3.
        int adIndex = getOfferIndex();
        if (adIndex >= profile.appList.size()) {
            adIndex = 0;
        }
        AdvertisingItem item = (AdvertisingItem) profile.appList.get(adIndex);
        saveOfferIndex(adIndex + 1);

        final UnionNativeAd nativeAd;
        nativeAd = new UnionNativeAd(context, item, getAdPlatform(), params);
        nativeAd.setExpireTime(profile.expireTime);
        nativeAd.setLoadTime(profile.timestamp);
        nativeAd.setRating(weight);
        nativeAd.addExtra("union_entry_id", entryId);
        nativeAd.addExtra("union_subtype", subtype);
        nativeAd.addExtra("union_position", position);
        final ArrayList adList = new ArrayList();
        adList.add(nativeAd);

        // The ad is cached and a successful fill reported before any image loads, so this event is
        // posted even when the images later fail.
        AdCache.cacheAd(nativeAd);
        reportEvent(1, AdErrorCode.RESULT_0K, nativeAd.getCacheKey());

        final String iconUrl = nativeAd.getIconImage() == null ? null : nativeAd.getIconImage().getUrl();
        final String coverUrl = nativeAd.getCoverImage() == null ? null : nativeAd.getCoverImage().getUrl();
        List<String> urls = new ArrayList<>();

        // prefetch the images unless disabled, then deliver the ad
        if (!params.isPrimary() && (loadIconImage || loadBannerImage)) {
            if (loadBannerImage && !TextUtils.isEmpty(coverUrl)) {
                urls.add(coverUrl);
            }

            if (loadIconImage && !TextUtils.isEmpty(iconUrl)) {
                urls.add(iconUrl);
            }

            if (!urls.isEmpty()) {
                ImageLoader.loadAll(context, urls, new ImageCallbacks.LoadCallback() {
                    @Override
                    public void onImagesLoaded(ArrayList<NativeImage> images) {
                        // The timeout is cancelled only when the images arrive, so a slow download
                        // can let it fire first. The listener is then null and only the
                        // AdLoadEvent is posted.
                        handler.removeCallbacksAndMessages(null);
                        if (images != null && !images.isEmpty()) {
                            int imageCount = images.size();
                            for (int i = 0; i < imageCount; i++) {
                                final NativeImage image = images.get(i);
                                if (image != null) {
                                    // Images are matched back by URL. If the cover and icon share
                                    // a URL, only the cover is set.
                                    if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(image.getUrl())) {
                                        nativeAd.setCoverImage(image);
                                    } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.getUrl())) {
                                        nativeAd.setIconImage(image);
                                    }
                                }
                            }

                            if (null != loadListener) {
                                loadListener.onAdsLoaded(adList);
                                loadListener = null;
                            }

                            EventDispatcher.post(context,
                                    new AdLoadEvent(nativeAd.getCacheKey())
                                            .withRequestInfo(params, getAdPlatform().key, nativeAd.getPlacementId(), AdErrorCode.RESULT_0K)
                                            .withStyle("0"));
                        } else {
                            // A null or empty image list is treated as a download failure.
                            onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        }
                    }

                    @Override
                    public void onImagesFailed(AdErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (null != loadListener) {
                            loadListener.onAdsFailed(errorCode);
                            loadListener = null;
                        }

                        EventDispatcher.post(context,
                                new AdLoadEvent(nativeAd.getCacheKey())
                                        .withRequestInfo(params, getAdPlatform().key, nativeAd.getPlacementId(), errorCode)
                                        .withStyle("0"));
                    }
                });
            } else {
                // With nothing to fetch, the ad is delivered at once and no AdLoadEvent is posted.
                handler.removeCallbacksAndMessages(null);
                if (null != loadListener) {
                    loadListener.onAdsLoaded(adList);
                    loadListener = null;
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            if (null != loadListener) {
                loadListener.onAdsLoaded(adList);
                loadListener = null;
            }
        }
    }

    protected int getOfferIndex() {
        return OfferIndexStore.getInstance().getIndex(entryId);
    }

    protected void saveOfferIndex(int index) {
        OfferIndexStore.getInstance().setIndex(entryId, index);
    }

    protected void buildMultipleAds(AdvertisingProfile profile) {
        // offerIndex and adIndex start equal and advance together, and the loop never wraps within
        // one call. With 5 offers, adCount 3 and a stored index of 4, only item 4 is built and 5
        // is saved, so the next call wraps to 0.
        int offerIndex;
        ArrayList nativeAdList = new ArrayList();
        int offerSize = profile.appList.size();
        int adIndex = getOfferIndex();
        if (adIndex >= offerSize) {
            offerIndex = 0;
            adIndex = offerIndex;
        } else {
            offerIndex = adIndex;
        }
        while (nativeAdList.size() < adCount && offerIndex < offerSize) {
            AdvertisingItem item = (AdvertisingItem) profile.appList.get(offerIndex);

            UnionNativeAd nativeAd = new UnionNativeAd(context, item, getAdPlatform(), params);
            nativeAd.setExpireTime(profile.expireTime);
            nativeAd.setLoadTime(profile.timestamp);
            nativeAd.setRating(weight);
            nativeAd.addExtra("union_entry_id", entryId);
            nativeAd.addExtra("union_subtype", subtype);
            nativeAd.addExtra("union_position", position);
            nativeAdList.add(nativeAd);

            offerIndex++;
            adIndex++;
        }
        saveOfferIndex(adIndex);

        handler.removeCallbacksAndMessages(null);
        if (null != loadListener) {
            loadListener.onAdsLoaded(nativeAdList);
            loadListener = null;
        }
        // The count posted can be lower than adCount when the list runs out.
        reportFailure(nativeAdList.size(), AdErrorCode.RESULT_0K);
    }

    protected void startTimeout() {
        // Clearing first means a repeated call replaces the earlier timeout instead of adding a
        // second one.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                onTimeout();
            }
        }, timeoutMs);
    }

    protected void onTimeout() {
        // Set before the listener is notified, so any fill event posted afterwards is relabelled
        // as a timeout.
        timedOut = true;
        if (null != loadListener) {
            loadListener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
            loadListener = null;
        }
    }

    protected NativeAdPlatform getAdPlatform() {
        // This key tags the events, the fill log and the ads' source; a subclass may return
        // another platform.
        return NativeAdPlatform.UNION_OFFER;
    }

    /**
     * Static inner class native ad
     */
    public static class UnionNativeAd extends BaseNativeAd2 {

        private RequestParams params;
        private ClickBinder clickBinder;
        private Context context;
        private NativeAdPlatform platform;
        private UnionTracker adClickTracker;
        private AdClickHandler impressionTracker;

        UnionNativeAd(Context context, AdvertisingItem item, NativeAdPlatform
                platform, RequestParams requestParams) {
            this.context = context;
            this.clickBinder = new ClickBinder(this.context);
            this.platform = platform;
            this.params = requestParams;

            // platform and context are assigned first because applyItem reads them for setAdSource
            // and for the UnionTracker.
            this.applyItem(item);

            //source
            setSource(this.params);
            //placementId
            setPlacementId(item.adId);
        }

        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (null != impressionTracker) {
                impressionTracker.clear();
            }

            if (null != clickBinder) {
                clickBinder.unbind(view);
            }
        }

        @Override
        public void destroy() {
            if (null != impressionTracker) {
                impressionTracker.destroy();
            }
            // params is the object initAdRequest rewrote, so the timing key is the source key
            // followed by a string like "5-2-1".
            TimingTracker.getInstance().clearAllStages(params.keyword, getAdSource().key + params.placementId);
        }

        private void applyItem(AdvertisingItem item) {
            this.setAdSource(platform);
            this.setTitle(item.label);
            this.setSummary(item.description);
            String extra = item.extra;
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject object = new JSONObject(extra);
                    // The call to action comes from the JSON field "1" and defaults to empty.
                    // Malformed JSON prints a stack trace and leaves it unset.
                    this.setCallToAction(JSONUtil.getString(object, "1", ""));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            this.setCoverImage(new NativeImage(item.bannerUrl));
            this.setIconImage(new NativeImage(item.iconUrl));
            this.addExtra("union_package_name", item.packageName);
            // Extras are stored as strings, so the numeric action is converted first.
            this.addExtra("union_action_type", String.valueOf(item.action));
            this.addExtra("union_download_url", item.downloadUrl);
            this.addExtra("union_impression_url", item.impressionUrl);
            this.addExtra("union_adid", item.adId);
            this.addExtra("union_click_url", item.clickUrl);

            // Built last, after every extra has been added to this ad.
            this.adClickTracker = new UnionTracker(this.context, this);
        }

        @Override
        public void bindTo(NativeViewBinding nativeViewBinding) {
            bindViews(nativeViewBinding);
            if (null != clickBinder && null != nativeViewBinding.rootView) {
                clickBinder.unbind(nativeViewBinding.rootView);
                clickBinder.bindClick(nativeViewBinding.rootView, this);
            }
        }

        @Override
        public void bindWithClickViews(NativeViewBinding nativeViewBinding, List<View> clickables) {
            // The clickables are bound locally only; a null or empty list falls back to the root
            // view.
            bindViews(nativeViewBinding);
            if (null != clickBinder && null != nativeViewBinding.rootView) {
                clickBinder.unbind(nativeViewBinding.rootView);
                if (null != clickables && clickables.size() > 0) {
                    clickBinder.bindClick(clickables, this);
                } else {
                    clickBinder.bindClick(nativeViewBinding.rootView, this);
                }
            }
        }

        private void bindViews(NativeViewBinding nativeViewBinding) {
            // The impression tracker is built once and reused. Only the first non-null of media,
            // icon and title view is watched, and a media view's children are replaced by a
            // full-size, centre-cropped cover ImageView.
            if (null == impressionTracker) {
                impressionTracker = new AdClickHandler(nativeViewBinding.rootView);
            }
            if (null != nativeViewBinding.mediaView) {
                impressionTracker.addView(nativeViewBinding.mediaView, this);
            } else if (null != nativeViewBinding.iconView) {
                impressionTracker.addView(nativeViewBinding.iconView, this);
            } else if (null != nativeViewBinding.titleView) {
                impressionTracker.addView(nativeViewBinding.titleView, this);
            }

            if (null != nativeViewBinding.mediaView) {
                nativeViewBinding.mediaView.removeAllViews();
                ImageView bannerImageView = new ImageView(nativeViewBinding.mediaView.getContext());
                bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                nativeViewBinding.mediaView.addView(bannerImageView);
                if (null != getCoverImage()) {
                    ImageLoader.load(getCoverImage(), bannerImageView);
                }
            }
        }

        // When the ad view is actually shown to the user
        @Override
        public void onClick(View view) {
            handleImpression();
            // The offer tracker fires only for UNION_OFFER, so a subclass with another platform
            // gets only the base impression handling.
            if (platform == NativeAdPlatform.UNION_OFFER && null != adClickTracker) {
                adClickTracker.trackImpression();
            }

            EventDispatcher.post(context,
                    new AdRequestEvent(getCacheKey())
                            .withRequestInfo(params, getAdSource().key, getPlacementId())
                            .withStyle("0"));
        }

        @Override
        public void onPrepare() {
            EventDispatcher.post(context,
                    new AdShowEvent(getCacheKey())
                            .withRequestInfo(params, getPlacementId(), getAdSource().key)
                            .withAdContent(this)
                            .withStyle("0"));
        }

        @Override
        public void onClick2(View view) {
            handleClick();
            // As with impressions, click tracking through the offer tracker happens only when the
            // platform is UNION_OFFER.
            if (platform == NativeAdPlatform.UNION_OFFER && null != adClickTracker) {
                adClickTracker.trackClick();
            }
        }
    }
}
