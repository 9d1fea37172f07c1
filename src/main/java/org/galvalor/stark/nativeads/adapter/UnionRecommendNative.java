/*
 * Adapts offers from ZurichLib into native ads: initWithParams validates the extras, starts a
 * background fetch of the cached or refreshed offer profile and arms a 15 second timeout on a
 * Handler. On the UI thread the profile is shuffled, filtered by category tag and turned into
 * RecommendAd objects. These go to the listener directly when several are requested, or through
 * deliverAds, which may preload images first. Every outcome path (timeout, no fill, success, image
 * failure) nulls `listener` after using it, so the caller receives at most one result. Fill
 * results are posted as events, with the error recast as a timeout once the timer has fired.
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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingItem;
import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.ZurichLib;
import org.dions.zurich.utils.JSONUtil;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.ImageCallbacks;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

public class UnionRecommendNative extends NativeAdAdapter {

    /**
     * One offer item shown as a native ad: fields are copied from the item at construction, views
     * are registered with an AdClickHandler for impression tracking and clicks are routed through
     * a ClickBinder.
     */
    public static class RecommendAd extends BaseNativeAd2 {

        private Context context;
        private ClickBinder clickBinder;
        /**
         * Created lazily by the first bind call and reused afterwards, so it stays tied to the
         * root view of that first binding.
         */
        private AdClickHandler impressionTracker;
        private RequestParams requestParams;

        RecommendAd(Context context, final AdvertisingItem item, RequestParams params) {
            this.context = context;
            this.clickBinder = new ClickBinder(context);
            this.requestParams = params;
            // setSource runs before fillFields, so the request source is already set when the ad's
            // fields are filled.
            setSource(params);
            this.fillFields(item);
        }

        @Override
        public void unregisterView(View view) {
            // Clears tracked views and removes click binding from the view, but keeps the tracker
            // object so a later bind reuses it; destroy is what releases it.
            super.unregisterView(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (clickBinder != null) {
                clickBinder.unbind(view);
            }
        }

        @Override
        public void destroy() {
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
        }

        /**
         * Copies display fields and identifiers from the offer item; the ad source is always
         * UNION_RECOMMEND_NATIVE, whatever the request asked for.
         */
        private void fillFields(AdvertisingItem item) {

            setAdSource(NativeAdPlatform.UNION_RECOMMEND_NATIVE);
            setTitle(item.label);
            setSummary(item.description);

            String extra = item.extra;
            // The call-to-action text is read from the JSON in `extra` under the key "1",
            // defaulting to "". An empty `extra` or a JSON parse error leaves the call to action
            // unset; the error is only printed.
            try {
                if (!TextUtils.isEmpty(extra)) {
                    JSONObject exObj = new JSONObject(extra);
                    final String requestText = JSONUtil.getString(exObj, "1", "");
                    setCallToAction(requestText);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            setCoverImage(new NativeImage(item.bannerUrl));
            setIconImage(new NativeImage(item.iconUrl));

            // The action type is stored as text, e.g. an action of 2 becomes "2"; the other values
            // are stored as they come and may be null.
            addExtra("union_package_name", item.packageName);
            addExtra("union_action_type", String.valueOf(item.action));
            addExtra("union_download_url", item.downloadUrl);
            addExtra("union_impression_url", item.impressionUrl);
            addExtra("union_adid", item.adId);
            addExtra("union_click_url", item.clickUrl);
        }

        /**
         * 用户给点(绑定)view的接口
         */
        @Override
        public void bindTo(NativeViewBinding binding) {
            prepareImages(binding);

            // Images and tracking are still prepared when there is no root view; only click
            // binding is skipped.
            if (clickBinder == null || binding.rootView == null) {
                return;
            }

            // The root view is unbound before binding, so its click binding from an earlier call
            // is removed first.
            clickBinder.unbind(binding.rootView);
            clickBinder.bindClick(binding.rootView, this);
        }

        @Override
        public void bindWithClickViews(NativeViewBinding binding, List<View> clickViews) {
            prepareImages(binding);
            if (clickBinder == null || binding.rootView == null) {
                return;
            }

            clickBinder.unbind(binding.rootView);

            // Explicit click views replace the root view as click targets; a null or empty list
            // falls back to the whole root view.
            if (clickViews != null && clickViews.size() > 0) {
                clickBinder.bindClick(clickViews, this);
            } else {
                clickBinder.bindClick(binding.rootView, this);
            }
        }

        /**
         * Registers views for impression tracking and fills the media view. The media view is
         * tracked, plus the icon view, or the title view only when there is no icon view.
         */
        private void prepareImages(NativeViewBinding binding) {

            if (impressionTracker == null) {
                impressionTracker = new AdClickHandler(binding.rootView);
            }

            if (impressionTracker != null) {

                if (binding.mediaView != null) {
                    impressionTracker.addView(binding.mediaView, this);
                }

                if (binding.iconView != null) {
                    impressionTracker.addView(binding.iconView, this);
                } else if (binding.titleView != null) {
                    impressionTracker.addView(binding.titleView, this);
                }
            }

            if (binding.mediaView != null) {
                // Existing children are removed first, so repeated binding replaces the image view
                // rather than stacking a new one each time.
                binding.mediaView.removeAllViews();

                ImageView imageView = new ImageView(binding.mediaView.getContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                binding.mediaView.addView(imageView);

                if (getCoverImage() != null) {
                    ImageLoader.load(getCoverImage().getUrl(), imageView);
                }
            }
        }

        @Override
        public void onClick(View view) {
            /* 回调点击事件 */
            handleClick();
            // Besides handling the click, a click posts an AdRequestEvent keyed by the cache key,
            // with style "0".
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                .withRequestInfo(requestParams, getAdSource().key, getPlacementId())
                .withStyle("0"));
        }

        @Override
        public void onPrepare() {
            // The show event is posted after the base class has handled onPrepare.
            super.onPrepare();
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                .withRequestInfo(requestParams, getPlacementId(), getAdSource().key)
                .withAdContent(this)
                .withStyle("0"));
        }

        @Override
        public void onClick2(View view) {
            // Unlike onClick, no event is posted here.
            handleClick();
        }
    }

    private Context context;
    private RequestParams requestParams;

    /**
     * Taken from requestParams in initWithParams, together with loadImage and maxCount; they
     * decide image preloading and how many ads are built.
     */
    private boolean loadIcon;
    private boolean loadImage;

    private int maxCount;
    private int entryId;
    private int subType;
    private int position;
    private float networkWeight;
    private int categoryId;
    private boolean forceMatchCategory;

    private AdapterListener listener;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates the adapter; it runs
     * the timeout and is cleared when a result is reported.
     */
    private Handler handler = new Handler();
    private long timeoutMs = 15000;
    /**
     * Set once by onTimeout and never reset; after that, reportResultWithMessage reports every
     * result as a timeout.
     */
    private boolean timedOut;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener adapterListener, Map<String, Object> extras, Map<String, String> params) {

        // Builds nothing new: this instance is set up and returned.
        return initWithParams(context, adapterListener, extras, params);
    }

    protected UnionRecommendNative initWithParams(Context context, AdapterListener adapterListener, Map<String, Object> extras,
                                                  Map<String, String> params) {
        this.context = context;

        // The request params key only has to be present, while the other six extras must be
        // non-null. If any check fails, the listener gets NETWORK_INVALID_PARAMETER, and no fetch
        // or timer is started.
        if (!extras.containsKey("request_paramters")
            || extras.get("union_entry_id") == null
            || extras.get("union_subtype") == null
            || extras.get("union_position") == null
            || extras.get("network_weight") == null
            || extras.get("union_recommend_category_id") == null
            || extras.get("union_recommend_force_match_category") == null) {
            adapterListener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            return this;
        }

        requestParams = (RequestParams) extras.get("request_paramters");

        loadIcon = requestParams.allowImage;
        loadImage = requestParams.allowVideo;
        maxCount = requestParams.pageSize;

        // The casts unbox the values, so these extras must hold Integer, Float and Boolean
        // objects; any other type throws ClassCastException here.
        entryId = (int) extras.get("union_entry_id");
        subType = (int) extras.get("union_subtype");
        position = (int) extras.get("union_position");

        networkWeight = (Float) extras.get("network_weight");

        categoryId = (int) extras.get("union_recommend_category_id");
        forceMatchCategory = (boolean) extras.get("union_recommend_force_match_category");

        // The placement id joins the three ids, e.g. entry 3, subtype 1, position 2 gives "3-1-2".
        requestParams.placementId = entryId + "-" + subType + "-" + position;

        listener = adapterListener;

        AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.FAMILY_APP_RECOMMEND.key);

        // The fetch is started before the timer, and both run at once; whichever reaches the
        // listener first wins, because each path nulls it.
        fetchOffers();
        startTimeout();

        return this;
    }

    private void fetchOffers() {
        Callable<Object> callable = new Callable<Object>() {
            @Override
            public Object call() {
                return fetchProfile();
            }

            // A cached profile is returned when it has an app list and has not expired. Otherwise
            // get() blocks the background thread until the offer list update finishes, then the
            // cache is read again. Any exception is swallowed, and whatever profile was last read
            // is returned, e.g. an expired cached profile if the update throws.
            public AdvertisingProfile fetchProfile() {
                AdvertisingProfile profile = null;
                try {
                    ZurichLib zurichLib = ZurichLib.getInstance(context);
                    profile = zurichLib.getCachedOffers(entryId, subType, position);
                    if (profile != null && profile.appList != null && profile != null && !profile.isExpired()) {
                        return profile;
                    }
                    zurichLib.updateOfferList(entryId, subType, position).get();
                    profile = zurichLib.getCachedOffers(entryId, subType, position);
                } catch (Exception ignored) {
                }

                return profile;
            }
        };

        /* start a task to call						 */
        Task.call(callable, Task.BACKGROUND_EXECUTOR)
            .continueWith(new Continuation<Object, Object>() {
                @Override
                public Boolean then(Task<Object> task) {
                    // The continuation runs on executor Task.UI_THREAD_EXECUTOR, separately from the background
                    // executor Task.BACKGROUND_EXECUTOR that runs the fetch. A null listener means a result was already
                    // reported, so the profile is ignored.
                    if (task != null && listener != null) {
                        handleProfile((AdvertisingProfile) task.getResult());
                    }
                    return true;
                }
            }, Task.UI_THREAD_EXECUTOR)
            .makeVoid();
    }

    @Override
    protected boolean isReady() {
        // The adapter is ready only when both the offer item class and the Bolts Task class can be
        // loaded; a failed lookup throws and gives false.
        try {
            Class zurichLib = Class.forName("org.dions.zurich.AdvertisingItem");
            Class hClass = Class.forName("bolts.Task");
            if (zurichLib != null && hClass != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void reportResult(int fillCount, AdErrorCode errorCode) {
        reportResultWithMessage(fillCount, errorCode, "");
    }

    /**
     * After a timeout the real code is kept as the root cause and NETWORK_TIMEOUT is reported
     * instead, e.g. a late RESULT_0K is sent as NETWORK_TIMEOUT with root cause RESULT_0K's code.
     */
    private void reportResultWithMessage(int fillCount, AdErrorCode errorCode, String msg) {

        String rootCause = null;
        if (timedOut) {
            rootCause = errorCode.code;
            errorCode = AdErrorCode.NETWORK_TIMEOUT;
        }
        EventDispatcher.post(context, new AdFillEvent(msg).withFillResult(requestParams, NativeAdPlatform.FAMILY_APP_RECOMMEND.key, errorCode, rootCause).withFillCount(fillCount).withStyle("0"));
    }

    private void handleProfile(AdvertisingProfile profile) {
        if (profile == null || profile.appList == null || profile.appList.isEmpty()) {
            // The timer is cancelled before the listener is told, so onTimeout cannot fire after
            // this result. The fill event is posted even if the listener was already released.
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
            reportResult(0, AdErrorCode.NETWORK_NO_FILL);
        } else {
            buildAds(profile);
        }
    }

    /**
     * Builds up to maxCount ads from the shuffled list. The first pass takes items tagged with the
     * category name and removes them from the profile's list. The second pass, skipped when the
     * match is forced, fills the rest from the remaining items. Example: maxCount 3, category 1
     * ("game"), five items of which two are tagged game: two tagged ads are taken, three items
     * remain, one more is added, giving three ads.
     */
    private void buildAds(AdvertisingProfile profile) {
        ArrayList<BaseNativeAd2> ads = new ArrayList<>();

        List<AdvertisingItem> appList = profile.appList;

        appList.size();

        // Shuffling changes the order of the profile's own list, so selection among equal
        // candidates is random.
        Collections.shuffle(profile.appList);

        String categoryName = getCategoryName(categoryId);

        if (!TextUtils.isEmpty(categoryName)) {
            for (int i = 0; ads.size() < maxCount && i < appList.size(); i++) {
                AdvertisingItem item = appList.get(i);
                if (item.tags != null && item.tags.contains(categoryName)) {
                    // The item is removed from the list and the index stepped back, so the next
                    // item, now at i, is not skipped, and the second pass cannot pick this item
                    // again.
                    ads.add(createRecommendAd(profile, appList.remove(i)));
                    i--;
                }
            }
        }

        int surplus = maxCount - ads.size();
        // With forceMatchCategory true, or an unknown category id, which gives a null name and so
        // no first pass, a forced match can yield zero ads and end in no fill.
        if (!forceMatchCategory && surplus > 0 && appList.size() > 0) {
            for (int i = 0; ads.size() < maxCount && i < appList.size(); i++) {
                ads.add(createRecommendAd(profile, appList.get(i)));
            }
        }

        if (ads.size() == 0) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                listener = null;
            }
            reportResult(0, AdErrorCode.NETWORK_NO_FILL);
        } else {
            // Several ads are handed over at once, without caching or image preloading; a single
            // requested ad goes through deliverAds.
            if (maxCount > 1) {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                    listener = null;
                }
                reportResult(ads.size(), AdErrorCode.RESULT_0K);
            } else {
                deliverAds(ads);
            }
        }
    }

    /**
     * Handles the single-ad case. The first ad is cached and its fill is reported as successful
     * before any image work. Images are preloaded only for a non-primary request that allows icons
     * or images; otherwise the ad is delivered at once.
     */
    private void deliverAds(final ArrayList<BaseNativeAd2> ads) {
        final BaseNativeAd2 first = ads.get(0);
        final String iconUrl = (first.getIconImage() == null) ? null : first.getIconImage().getUrl();
        final String coverUrl = (first.getCoverImage() == null) ? null : first.getCoverImage().getUrl();
        ArrayList<String> urls = new ArrayList<>();

        // 成功后将广告缓存到AdCache
        AdCache.cacheAd(first);
        // 上报成功日志
        reportResultWithMessage(ads.size(), AdErrorCode.RESULT_0K, first.getCacheKey());

        if (!requestParams.isPrimary() && (loadIcon || loadImage)) {

            // URLs are added only when their kind is allowed and non-empty; if none remain, the
            // load fails with IMAGE_URL_EMPTY.
            if (loadImage && !TextUtils.isEmpty(coverUrl)) {
                urls.add(coverUrl);
            }
            if (loadIcon && !TextUtils.isEmpty(iconUrl)) {
                urls.add(iconUrl);
            }

            if (!urls.isEmpty()) {
                ImageLoader.loadAll(context, urls, new ImageCallbacks.LoadCallback() {

                    @Override
                    public void onImagesLoaded(ArrayList<NativeImage> images) {
                        // The timer is cancelled when images come back, whether or not they are
                        // usable.
                        handler.removeCallbacksAndMessages(null);
                        if (images == null || images.isEmpty()) {
                            onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                            return;
                        }
                        for (int i = 0, size = images.size(); i < size; i++) {
                            NativeImage image = images.get(i);
                            if (image == null) {
                                continue;
                            }
                            // Loaded images are matched back to the ad by URL, with cover checked
                            // before icon; null entries and unmatched URLs are ignored.
                            if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(image.getUrl())) {
                                first.setCoverImage(image);
                            } else if (!TextUtils.isEmpty(iconUrl) && iconUrl.equals(image.getUrl())) {
                                first.setIconImage(image);
                            }
                        }
                        if (listener != null) {
                            listener.onAdsLoaded(ads);
                            listener = null;

                            // 上报成功日志
                            EventDispatcher.post(context, new AdLoadEvent(first.getCacheKey())
                                .withRequestInfo(requestParams, first.getAdSource().key, first
                                    .getPlacementId(), AdErrorCode.RESULT_0K)
                                .withStyle("0"));
                        }
                    }

                    @Override
                    public void onImagesFailed(AdErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdsFailed(errorCode);
                            listener = null;

                            EventDispatcher.post(context, new AdLoadEvent(first.getCacheKey())
                                .withRequestInfo(requestParams, first.getAdSource().key, first
                                    .getPlacementId(), errorCode)
                                .withStyle("0"));
                        }
                    }
                });
            } else {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsFailed(AdErrorCode.IMAGE_URL_EMPTY);
                    listener = null;

                    EventDispatcher.post(context, new AdLoadEvent(first.getCacheKey())
                        .withRequestInfo(requestParams, first.getAdSource().key, first.getPlacementId(), AdErrorCode.IMAGE_URL_EMPTY)
                        .withStyle("0"));
                }
            }
        } else {
            handler.removeCallbacksAndMessages(null);
            // This direct path delivers the ad with no AdLoadEvent; the fill was already reported
            // above.
            if (listener != null) {
                listener.onAdsLoaded(ads);
                listener = null;
            }
        }
    }

    /**
     * Each ad shares the profile's expiry and load timestamps and uses the network weight as its
     * rating. The adapter's ids are stored as extras next to those set from the item.
     */
    private RecommendAd createRecommendAd(AdvertisingProfile profile, AdvertisingItem item) {
        RecommendAd ad = new RecommendAd(context, item, requestParams);
        ad.setExpireTime(profile.expireTime);
        ad.setLoadTime(profile.timestamp);
        ad.setRating(networkWeight);

        ad.addExtra("union_entry_id", entryId);
        ad.addExtra("union_subtype", subType);
        ad.addExtra("union_position", position);
        ad.addExtra("union_recommend_category_id", categoryId);

        return ad;
    }

    private void startTimeout() {
        // Any pending callbacks are removed first, so only one timeout is armed at a time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        }, timeoutMs);
    }

    /**
     * Marks the request as timed out, so later fill reports are recast, and fails the listener if
     * it is still waiting. It does not cancel the fetch; its result is later ignored by the
     * null-listener check.
     */
    private void onTimeout() {
        timedOut = true;
        if (listener != null) {
            listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
            listener = null;
        }
    }

    /**
     * Maps category ids 1 to 9 to the tag strings matched against item tags; any other id gives
     * null, which turns off category matching in buildAds.
     */
    private String getCategoryName(int categoryId) {
        switch (categoryId) {
            case 0x1:
                return "game";
            case 0x2:
                return "social";
            case 0x3:
                return "entertain";
            case 0x4:
                return "shopping";
            case 0x5:
                return "photo";
            case 0x6:
                return "news";
            case 0x7:
                return "tools";
            case 0x8:
                return "life";
            case 0x9:
                return "media";
        }

        return null;
    }

}
