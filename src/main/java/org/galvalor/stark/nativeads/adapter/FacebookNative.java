/*
 * Loads Facebook Audience Network native ads for the mediation layer and wraps each one as a
 * BaseNativeAd2. startLoad checks the request and then picks a loader: a NativeAdsManager-based
 * one when pageSize is above 1, otherwise a loader for a single NativeAd. Both loaders arm a
 * Handler timeout when they start and report the fill outcome through EventDispatcher. They hand
 * results to the AdapterListener at most once, clearing it afterwards so a late timeout, error or
 * load cannot notify it twice. Each loaded ad becomes a FacebookNativeAd, which copies the ad's
 * text and images, binds media, AdChoices and clickable views, and posts click and show events.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.facebook.ads.internal.AdErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.TimingTracker;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ImageCallbacks;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;

public class FacebookNative extends NativeAdAdapter {
    /**
     * Holds the loader chosen by the most recent startLoad call.
     */
    private AdLoader loader = null;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener adListener,
                                       Map convertLocalExtra, final Map serverExtra) {
        return startLoad(context, adListener, convertLocalExtra, serverExtra);
    }

    /**
     * A missing request_paramters entry, a null RequestParams or an empty placementId each fail at
     * once with NETWORK_INVALID_PARAMETER, and then no loader is created. The method returns this
     * in every case, so the caller gets the adapter whether or not a load started; success or
     * failure arrives later through adListener.
     */
    protected FacebookNative startLoad(Context context, AdapterListener adListener,
                                       Map<String, Object> convertLocalExtra, final Map<String, String> serverExtra) {
        if (convertLocalExtra.containsKey("request_paramters")) {
            final RequestParams requestParams = (RequestParams) convertLocalExtra.get("request_paramters");
            boolean placementIdOk = requestParams != null && !TextUtils.isEmpty(requestParams.placementId);
            if (placementIdOk) {
                final int pageSize = requestParams.pageSize;
                // Once the placement is valid, network_weight and key_native_expire_time must both
                // be present, because these casts unbox the stored values.
                final float networkWeight = (Float) convertLocalExtra.get("network_weight");
                final long expireTime = (Long) convertLocalExtra.get("key_native_expire_time");
                // A pageSize of 2 or more asks NativeAdsManager for that many ads; 1, 0 or a
                // negative size falls back to a request for one NativeAd.
                if (pageSize > 1) {
                    loader =  new FacebookAdsManagerLoader(context, requestParams, networkWeight,  expireTime, adListener);
                } else {
                    loader =  new FacebookSingleAdLoader(context, requestParams, networkWeight,   expireTime, adListener);
                }
                loader.load();
            } else {
                adListener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            adListener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isReady() {
        // Ready means only that the Facebook SDK's NativeAd class can be found at runtime; a
        // missing class is caught and reported as false.
        try {
            return Class.forName("com.facebook.ads.NativeAd") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Common entry point, so startLoad can start either loader the same way.
     */
    interface AdLoader {
        void load();
    }

    /**
     * Requests several ads at once through NativeAdsManager. After load, onAdsLoaded or onAdError
     * from the SDK races against onTimeout from the handler, and whichever comes first notifies
     * the listener.
     */
    static class FacebookAdsManagerLoader implements NativeAdsManager.Listener, AdLoader {
        private NativeAdsManager adsManager;
        private AdapterListener listener;
        private RequestParams requestParams;
        private float networkWeight;
        private Context context;
        private boolean timedOut;
        /**
         * A no-argument Handler binds to the Looper of the constructing thread, so the loader must
         * be built on a thread with a Looper, and the timeout runnable runs there.
         */
        private Handler handler = new Handler();
        private long timeoutMillis = 15 * 1000L;
        private long expireTime;

        public FacebookAdsManagerLoader(Context context, RequestParams requestParams, float networkWeight,
                                        long expireTime, AdapterListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.networkWeight = networkWeight;
            int pageSize = requestParams.pageSize;
            this.adsManager = new NativeAdsManager(context, requestParams.placementId, pageSize);
            // The timeout comes from requestParams.timestamp and replaces the 15 second default
            // when it is positive.
            if (requestParams.timestamp > 0) {
                this.timeoutMillis = requestParams.timestamp;
            }
            this.listener = listener;
            this.expireTime = expireTime;
        }

        @Override
        public void load() {
            if (adsManager != null) {
                AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key);
                // The listener is set before loadAds so the manager's results reach this loader;
                // startTimeout then arms the fallback failure.
                adsManager.setListener(this);
                adsManager.loadAds();
                startTimeout();
            }
        }

        /**
         * If the timeout already fired, the listener was told NETWORK_TIMEOUT, so the fill event
         * is also recorded as a timeout, and the real outcome's message is kept as errorMsg. For
         * example, a late success is logged as NETWORK_TIMEOUT carrying RESULT_0K's message.
         */
        private void reportResult(int adCount, AdErrorCode errorCode) {
            String errorMsg = null;
            if (timedOut) {
                errorMsg = errorCode.message;
                errorCode = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent()
                    .withFillResult(requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key, errorCode, errorMsg)
                    .withFillCount(adCount)
                    .withStyle("" + 0));
        }

        @Override
        public void onAdsLoaded() {
            // The pending timeout is cancelled first, so a load that wins the race is not followed
            // by a timeout failure.
            handler.removeCallbacksAndMessages(null);
            if (adsManager == null) {
                return;
            }
            NativeAdsManager manager = adsManager;
            // The unique ad count bounds the loop; null entries from nextNativeAd are skipped, so
            // the reported fill count can be lower than count.
            int count = manager.getUniqueNativeAdCount();
            if (count > 0) {
                List<BaseNativeAd2> ads = new ArrayList<BaseNativeAd2>();
                for (int i = 0; i < count; i++) {
                    NativeAd ad = manager.nextNativeAd();
                    if (ad != null) {
                        FacebookNativeAd fbAd = new FacebookNativeAd(context, ad, requestParams);
                        fbAd.setRating(networkWeight);
                        // A non-positive expireTime keeps the 45 minute default that the ad sets
                        // when it is built.
                        if (expireTime > 0) {
                            fbAd.setExpireTime(expireTime);
                        }
                        ads.add(fbAd);
                    }
                }
                // The fill event is still posted after a timeout; reportResult rewrites it as
                // NETWORK_TIMEOUT, and because listener is already null no second callback
                // happens.
                reportResult(ads.size(), AdErrorCode.RESULT_0K);
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                    listener = null;
                }
            } else {
                // Zero ads is treated as a no-fill error, so it takes the same mapping and
                // reporting path as an SDK error.
                onAdError(AdError.NO_FILL);
            }
        }

        @Override
        public void onAdError(AdError adError) {
            handler.removeCallbacksAndMessages(null);
            AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
            if (adError == null) {
                errorCode = AdErrorCode.UNSPECIFIED;
            } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
                    || adError.getErrorCode() == AdErrorType.ERROR_MESSAGE.getErrorCode()) {
                errorCode = AdErrorCode.NETWORK_NO_FILL;
            } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                errorCode = AdErrorCode.INTERNAL_ERROR;
            } else if (adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()) {
                errorCode = AdErrorCode.CONNECTION_ERROR;
            } else if (adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()) {
                errorCode = AdErrorCode.SERVER_ERROR;
            } else if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()) {
                errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
            } else if (adError.getErrorCode() == AdError.MISSING_PROPERTIES.getErrorCode()) {
                errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
            } else {
                errorCode = AdErrorCode.UNSPECIFIED;
            }
            reportResult(0, errorCode);
            if (listener != null) {
                listener.onAdsFailed(errorCode);
                listener = null;
            }
        }

        /**
         * Removing earlier callbacks before posting keeps one timeout pending per loader. With
         * requestParams.timestamp of 5000 the failure fires after 5 seconds; otherwise it fires
         * after 15.
         */
        private void startTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        /**
         * Sets timedOut so any later result is reported as a timeout, then fails the listener if
         * nothing was delivered yet. The SDK request itself is not cancelled and may still call
         * back.
         */
        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }
    }

    /**
     * Requests one NativeAd, may preload its images, and only then hands the ad to the listener.
     * The timeout stays armed while images download, because it is cleared only when the images
     * finish or are skipped.
     */
    static class FacebookSingleAdLoader extends AbstractAdListener implements AdLoader {
        private NativeAd nativeAd;
        private AdapterListener listener;
        private RequestParams requestParams;
        private float networkWeight;
        private Context context;
        private boolean timedOut;
        private Handler handler = new Handler();
        private boolean loadMainImage;
        private boolean loadIconImage;
        private long timeoutMillis = 15 * 1000L;
        private long expireTime;
        public FacebookSingleAdLoader(Context context, RequestParams requestParams, float networkWeight,
                                      long expireTime, AdapterListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.networkWeight = networkWeight;
            this.nativeAd = new NativeAd(context, requestParams.placementId);
            // loadMainImage comes from allowImage and loadIconImage from allowVideo; onAdLoaded
            // uses both to pick which image URLs to preload.
            this.loadMainImage = requestParams.allowImage;
            this.loadIconImage = requestParams.allowVideo;
            if (requestParams.timestamp > 0) {
                this.timeoutMillis = requestParams.timestamp;
            }
            this.listener = listener;
            this.expireTime = expireTime;
        }

        @Override
        public void load() {
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key);
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
            startTimeout();
        }

        private void reportResult(int adCount, AdErrorCode errorCode) {
            reportResultWithAd(adCount, errorCode, null);
        }

        /**
         * Applies the same timeout rewrite as the manager loader and attaches the loaded ad's
         * cache key when there is one.
         */
        private void reportResultWithAd(int adCount, AdErrorCode errorCode, FacebookNativeAd facebookNativeAd) {
            String errorMsg = null;
            if (timedOut) {
                errorMsg = errorCode.message;
                errorCode = AdErrorCode.NETWORK_TIMEOUT;
            }
            // The cache key stays empty when there is no ad. On success the ad is also put into
            // AdCache, and it is removed from there in destroy.
            String nativeCacheKey = "";
            if (facebookNativeAd != null) {
                nativeCacheKey = facebookNativeAd.getCacheKey();
                AdCache.cacheAd(facebookNativeAd);
            }
            EventDispatcher.post(context, new AdFillEvent(nativeCacheKey)
                    .withFillResult(requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key, errorCode, errorMsg)
                    .withFillCount(adCount)
                    .withStyle("" + 0));
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            handler.removeCallbacksAndMessages(null);
            AdErrorCode errorCode = AdErrorCode.UNSPECIFIED;
            if (adError == null) {
                errorCode = AdErrorCode.UNSPECIFIED;
            } else if (adError.getErrorCode() == AdError.NO_FILL.getErrorCode()
                    || adError.getErrorCode() == AdErrorType.ERROR_MESSAGE.getErrorCode()) {
                errorCode = AdErrorCode.NETWORK_NO_FILL;
            } else if (adError.getErrorCode() == AdError.INTERNAL_ERROR.getErrorCode()) {
                errorCode = AdErrorCode.INTERNAL_ERROR;
            } else if (adError.getErrorCode() == AdError.NETWORK_ERROR.getErrorCode()) {
                errorCode = AdErrorCode.INTERNAL_ERROR;
            } else if (adError.getErrorCode() == AdError.SERVER_ERROR.getErrorCode()) {
                errorCode = AdErrorCode.SERVER_ERROR;
            } else if (adError.getErrorCode() == AdError.LOAD_TOO_FREQUENTLY.getErrorCode()) {
                errorCode = AdErrorCode.LOAD_TOO_FREQUENTLY;
            } else if (adError.getErrorCode() == AdError.MISSING_PROPERTIES.getErrorCode()) {
                errorCode = AdErrorCode.NETWORK_INVALID_PARAMETER;
            } else {
                errorCode = AdErrorCode.UNSPECIFIED;
            }
            reportResult(0, errorCode);
            if (listener != null) {
                listener.onAdsFailed(errorCode);
                listener = null;
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            boolean isSameAd = nativeAd.equals(ad) && nativeAd.isAdLoaded();
            if (isSameAd) {
                // Building FacebookNativeAd replaces this loader as the NativeAd's listener, so
                // later SDK callbacks reach the wrapper's click and impression handlers instead of
                // this class.
                final FacebookNativeAd fbAd = new FacebookNativeAd(context, nativeAd, requestParams);
                final List<BaseNativeAd2> ads = new ArrayList<BaseNativeAd2>();
                fbAd.setRating(networkWeight);
                if (expireTime > 0) {
                    fbAd.setExpireTime(expireTime);
                }
                ads.add(fbAd);
                // The fill is reported as a success before any image download, so a successful
                // fill event can sit beside an IMAGE_DOWNLOAD_FAILURE sent to the listener later.
                reportResultWithAd(1, AdErrorCode.RESULT_0K, fbAd);
                // Images are preloaded only for non-primary requests with at least one image flag
                // set; otherwise the ad is delivered at once.
                if (!requestParams.isPrimary() && (loadMainImage || loadIconImage) ) {
                    String iconUrl = null;
                    if (fbAd.getIconImage() != null) {
                        iconUrl = fbAd.getIconImage().getUrl();
                    }
                    String coverUrl = null;
                    if (fbAd.getCoverImage() != null) {
                        coverUrl = fbAd.getCoverImage().getUrl();
                    }
                    List<String> urls = new ArrayList<>();
                    // The cover URL is queued when loadIconImage is set and the icon URL when
                    // loadMainImage is set. Empty or missing URLs are left out, and if nothing is
                    // queued the ad is delivered without preloading.
                    if (loadIconImage && !TextUtils.isEmpty(coverUrl)) {
                        urls.add(coverUrl);
                    }
                    if (loadMainImage && !TextUtils.isEmpty(iconUrl)) {
                        urls.add(iconUrl);
                    }
                    if (!urls.isEmpty()) {
                        final String coverImageUrl = coverUrl;
                        final String iconImageUrl = iconUrl;
                        ImageLoader.loadAll(context, urls, new ImageCallbacks.LoadCallback() {
                            @Override
                            public void onImagesLoaded(ArrayList<NativeImage> images) {
                                handler.removeCallbacksAndMessages(null);
                                // Each returned image is matched back by URL: a match with the
                                // cover URL replaces the cover, a match with the icon URL replaces
                                // the icon, and other images are ignored. A null or empty result
                                // is handled as a download failure.
                                if (images != null && !images.isEmpty()) {
                                    int size = images.size();
                                    NativeImage image;
                                    for (int i = 0; i < size; i++) {
                                        image = images.get(i);
                                        if (image != null) {
                                            if (!TextUtils.isEmpty(coverImageUrl) && coverImageUrl.equals(image.getUrl())) {
                                                fbAd.setCoverImage(image);
                                            } else if (!TextUtils.isEmpty(iconImageUrl) && iconImageUrl.equals(image.getUrl())) {
                                                fbAd.setIconImage(image);
                                            }
                                        }
                                    }
                                    // The ad is delivered even if only some images matched, since
                                    // nothing here requires both.
                                    if (listener != null) {
                                        listener.onAdsLoaded(ads);
                                        listener = null;
                                    }
                                    // The load event is posted even when the timeout has already
                                    // failed the listener.
                                    EventDispatcher.post(context, new AdLoadEvent(fbAd.getCacheKey())
                                            .withRequestInfo(requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key,
                                                    fbAd.getPlacementId(), AdErrorCode.RESULT_0K).withStyle("" + 0));
                                } else {
                                    onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                }
                            }

                            @Override
                            public void onImagesFailed(AdErrorCode errorCode) {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onAdsFailed(errorCode);
                                    listener = null;
                                }
                                EventDispatcher.post(context, new AdLoadEvent(fbAd.getCacheKey())
                                        .withRequestInfo(requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key,
                                                fbAd.getPlacementId(), errorCode).withStyle("" + 0));
                            }
                        });
                    } else {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdsLoaded(ads);
                            listener = null;
                        }
                    }
                } else {
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                        listener = null;
                    }
                }
            } else {
                onError(ad, AdError.INTERNAL_ERROR);
            }
        }

        /**
         * Keeps a single pending timeout, the same way as the manager loader.
         */
        private void startTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        /**
         * Marks the timeout for later reporting and fails a listener that is still waiting; the
         * SDK request keeps running.
         */
        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }
    }

    /**
     * Adapts one Facebook NativeAd to BaseNativeAd2. The constructor copies the ad's fields,
     * bindTo and bindWithClickViews attach it to host views, and unregisterView and destroy undo
     * that work.
     */
    public static class FacebookNativeAd extends BaseNativeAd2 {
        private NativeAd nativeAd;
        private Context context;
        private RequestParams requestParams;
        private org.galvalor.stark.nativeads.tracker.AdClickHandler impressionTracker;

        public FacebookNativeAd(Context context, NativeAd nativeAd, RequestParams requestParams) {
            this.context = context;
            this.nativeAd = nativeAd;
            this.requestParams = requestParams;
            bindAdData();
            setRawAd(nativeAd);
        }

        @SuppressWarnings("unchecked")
        private void bindAdData() {
            NativeAd.Image image = null;
            // Installs a listener that forwards only clicks and impressions; from here on, load
            // and error callbacks are ignored.
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    handleClick();
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    handleImpression();
                }
            });
            setAdSource(NativeAdPlatform.FACEBOOK_NATIVE);
            setTitle(nativeAd.getAdTitle());
            setSummary(nativeAd.getAdBody());
            setLoadTime(System.currentTimeMillis());
            // Default lifetime of 45 minutes (45 * 60 * 1000 = 2,700,000 ms); the loaders
            // overwrite it when they were given a positive expireTime.
            setExpireTime(45 * 60 * 1000);
            setPlacementId(nativeAd.getId());
            setSource(requestParams);
            setStarRating(toStarRating(nativeAd.getAdStarRating()));
            // A missing cover or icon gets an empty NativeImage rather than no image.
            if ((image = nativeAd.getAdCoverImage()) != null) {
                setCoverImage(new NativeImage(image.getUrl()));
            } else {
                setCoverImage(new NativeImage());
            }
            if ((image = nativeAd.getAdIcon()) != null) {
                setIconImage(new NativeImage(image.getUrl()));
            } else {
                setIconImage(new NativeImage());
            }
            setCallToAction(nativeAd.getAdCallToAction());
            addExtra("socialContextForAd", nativeAd.getAdSocialContext());
        }

        /**
         * Scales the SDK rating to five points as value * 5 / scale, so 8 on a scale of 10 becomes
         * 4.0 and 4.5 on a scale of 5 stays 4.5. A null rating yields null.
         */
        private Double toStarRating(NativeAd.Rating rating) {
            if (rating == null) {
                return null;
            }
            return (rating.getValue() * 5) / rating.getScale();
        }

        @Override
        public void onClick(View clickTarget) {
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, NativeAdPlatform.FACEBOOK_NATIVE.key, nativeAd.getId())
                    .withStyle("" + 0));
            handleImpression();
        }

        @Override
        public void onPrepare() {
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, nativeAd.getId(), NativeAdPlatform.FACEBOOK_NATIVE.key)
                    .withAdContent(this)
                    .withStyle("" + 0));
        }

        @Override
        public void bindTo(NativeViewBinding viewBinding) {
            super.bindTo(viewBinding);
            setupMediaAndChoices(viewBinding, viewBinding.getClickableViews());
        }

        /**
         * Fills the host views in a set order: a fresh MediaView replaces whatever the media
         * container held, an AdChoices view goes into a FrameLayout container, the SDK is told
         * which views can be clicked, and one view is added to the impression tracker.
         */
        private void setupMediaAndChoices(NativeViewBinding viewBinding, List<View> clickableViews) {
            if (viewBinding.mediaView != null) {
                viewBinding.mediaView.removeAllViews();
                MediaView target = new MediaView(context);
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                target.setLayoutParams(lp);
                target.setNativeAd(nativeAd);
                viewBinding.mediaView.addView(target);
            }

            // Only a FrameLayout container is used, because the cast below needs the layout params
            // that a FrameLayout parent gives its children. Gravity RIGHT then places the
            // AdChoices view at the right edge.
            if (viewBinding.adChoiceContainer != null && viewBinding.adChoiceContainer instanceof FrameLayout) {
                AdChoicesView adChoiceView = new AdChoicesView(context, nativeAd, true);
                ViewGroup adChoicesContainer = viewBinding.adChoiceContainer;
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adChoiceView);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adChoiceView.getLayoutParams();
                lp.gravity = Gravity.RIGHT;
                viewBinding.adChoiceContainer.requestLayout();
            }
            registerViews(viewBinding, clickableViews);

            // The tracker is built once per ad around the first binding's rootView and is reused
            // by later bindings.
            if (impressionTracker == null) {
                impressionTracker = new org.galvalor.stark.nativeads.tracker.AdClickHandler(viewBinding.rootView);
            }
            // Only one view is tracked, picked in this order: media container, then icon, then
            // title. If none of them is bound, nothing is added.
            if (viewBinding.mediaView != null) {
                impressionTracker.addView(viewBinding.mediaView, this);
            } else if (viewBinding.iconView != null) {
                impressionTracker.addView(viewBinding.iconView, this);
            } else if (viewBinding.titleView != null) {
                impressionTracker.addView(viewBinding.titleView, this);
            }
        }

        private void registerViews(NativeViewBinding viewBinding, List<View> clickableViews) {
            // A non-empty list limits interaction to those views; a null or empty list registers
            // the whole root view.
            if (nativeAd != null) {
                if (clickableViews != null && clickableViews.size() > 0) {
                    nativeAd.registerViewForInteraction(viewBinding.rootView, clickableViews);
                } else {
                    nativeAd.registerViewForInteraction(viewBinding.rootView);
                }
            }
        }

        @Override
        public void bindWithClickViews(NativeViewBinding viewBinding, List<View> clickableViews) {
            super.bindWithClickViews(viewBinding, clickableViews);
            setupMediaAndChoices(viewBinding, clickableViews);
        }

        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
        }

        @Override
        public void destroy() {
            super.destroy();
            if (nativeAd != null) {
                nativeAd.setAdListener(null);
                nativeAd.destroy();
            }
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            AdCache.removeAd(getCacheKey());

            TimingTracker.getInstance().clearAllStages(requestParams.keyword, NativeAdPlatform.FACEBOOK_NATIVE.key + requestParams.placementId);
        }
    }
}
