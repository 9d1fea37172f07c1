/*
 * Loads a single MoPub banner with AppMonet bidding and exposes it as a native ad whose only
 * content is that banner view. Loading starts at creation and is guarded by a timeout posted on a
 * Handler. The banner view is then placed into the binding's FrameLayout ad-choice container, and
 * impressions are tracked on that container. The listener hears the result through onAdsLoaded or
 * onAdsFailed and is then dropped, so a failure or timeout is reported once. Every outcome is also
 * posted as a style "2" tracking event.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.monet.bidder.AppMonet;
import com.monet.bidder.AppMonetConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.TimingTracker;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

/**
 * Adapter whose createAd starts one AppMonetBannerAd load and returns itself; the ad object stays
 * in bannerAd and reports back through the listener, not through the return value.
 */
public class AppMonetBanner extends NativeAdAdapter {

    private AppMonetBannerAd bannerAd;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> params, Map<String, String> placementsKey) {
        return startLoad(context, listener, params, placementsKey);
    }

    /**
     * Without "request_paramters" the listener fails at once with UNSPECIFIED and nothing loads.
     * When it is present, "network_weight" must hold a Float and "key_native_expire_time" a Long:
     * the casts unbox, so a missing value throws NullPointerException and another boxed type
     * throws ClassCastException.
     */
    protected AppMonetBanner startLoad(Context context, AdapterListener listener, Map<String, Object> params, Map<String, String> placementsKey) {
        if (params.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) params.get("request_paramters");
            float networkWeight = (float) params.get("network_weight");
            long expirationTime = (long) params.get("key_native_expire_time");
            bannerAd = new AppMonetBannerAd(context, requestParams, networkWeight, expirationTime, listener);
            bannerAd.loadAd();
        } else {
            listener.onAdsFailed(AdErrorCode.UNSPECIFIED);
        }
        return this;
    }

    @Override
    public boolean isSupported(Context context) {
        // Support depends only on isReady. AppMonet is initialized from the manifest meta-data key
        // "appmonet.application.id" with its banner listener disabled. An exception here, such as
        // absent meta-data, is printed and ignored, and true is still returned.
        if(isReady()) {
            try {
                String key = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("appmonet.application.id");
                AppMonetConfiguration monetConfiguration = new AppMonetConfiguration.Builder().applicationId(key).disableBannerListener(true).build();
                AppMonet.init(context, monetConfiguration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean isReady() {
        // Ready only when both SDK classes can be loaded and the device runs API level 16 or
        // higher; a ClassNotFoundException ends in false.
        try {
            Class.forName("com.mopub.mobileads.MoPubView");
            Class.forName("com.monet.bidder.AppMonet");
            if (Build.VERSION.SDK_INT > 15) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * One banner request and its view. It is its own BannerAdListener, so MoPub's load, fail and
     * click callbacks arrive here directly.
     */
    static class AppMonetBannerAd extends BaseNativeAd2 implements MoPubView.BannerAdListener {

        /**
         * The no-argument Handler binds to the Looper of the constructing thread, so the ad must
         * be built on a thread that has one, normally the main thread. The timeout runs on that
         * thread.
         */
        private Handler handler = new Handler();
        private long timeoutMillis = 15000;
        /**
         * A weak reference, backed by bannerViewHolder until teardown so the view survives until
         * bindTo adds it to a container. If it is collected after teardown, loadAd and bindTo
         * skip it silently.
         */
        private WeakReference<MoPubView> bannerViewRef;
        /**
         * Strong reference that keeps the view alive until destroy clears it.
         */
        private MoPubView bannerViewHolder;
        private Context context;
        private AdClickHandler impressionTracker;
        private NativeViewBinding nativeAd;
        private ViewGroup container;
        private RequestParams requestParams;
        /**
         * Cleared by loadAd and set by destroy. Once it is true, the timeout runnable and
         * onBannerFailed do nothing.
         */
        private boolean finished;
        /**
         * Set only by the timeout runnable and never reset, so every later trackResult on this
         * instance reports NETWORK_TIMEOUT.
         */
        private boolean timedOut;
        /**
         * Nulled after the first failure or timeout and on destroy, so the listener gets at most
         * one failure.
         */
        private AdapterListener listener;
        private ClickBinder clickBinder;
        private String adUnitId;

        /**
         * The MoPubView is built with the caller's context, but the stored context and the
         * ClickBinder use the application context.
         */
        AppMonetBannerAd(Context context, RequestParams requestParams, float weight, long expirationTime, AdapterListener listener) {
            this.context = context.getApplicationContext();
            this.requestParams = requestParams;
            adUnitId = requestParams.placementId;
            // The timeout is taken from requestParams.timestamp when it is positive; otherwise the
            // 15000 ms default stays.
            if (requestParams.timestamp > 0) {
                timeoutMillis = requestParams.timestamp;
            }
            this.listener = listener;

            clickBinder = new ClickBinder(this.context);

            MoPubView bannerView = new MoPubView(context);
            bannerView.setAutorefreshEnabled(false);
            bannerView.setAdUnitId(adUnitId);

            bannerView.setBannerAdListener(this);

            // The 300 x 250 size is in dp and converted to pixels; at density 2.0 the view is 600
            // x 500 px, centred horizontally in a LinearLayout parent.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (300 * density), (int) (250 * density));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            bannerView.setLayoutParams(params);

            bannerViewRef = new WeakReference<>(bannerView);
            bannerViewHolder = bannerView;

            setRating(weight);
            setExpireTime(expirationTime);
            setIconImage(new NativeImage("", null));
            setCoverImage(new NativeImage("", null));
        }

        /**
         * Teardown order matters. The view is destroyed and the strong holder dropped, then the
         * container is emptied and the timeout cancelled. Finally finished is set and the listener
         * cleared, so no late callback reaches the caller. The timing stages, keyed by keyword and
         * platform key plus placement, and the cache entry are removed last.
         */
        @Override
        public void destroy() {
            if (bannerViewRef != null && bannerViewRef.get() != null) {
                MoPubView bannerView = bannerViewRef.get();
                bannerView.destroy();
            }
            bannerViewHolder = null;
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
            handler.removeCallbacksAndMessages(null);

            finished = true;
            listener = null;

            TimingTracker.getInstance().clearAllStages(requestParams.keyword, NativeAdPlatform.APP_MONET_BANNER.key + requestParams.placementId);
            AdCache.removeAd(getCacheKey());
        }

        /**
         * A fill event is logged before the request. If the weak reference has already cleared, no
         * request is made but the timeout still starts, so the caller eventually gets
         * NETWORK_TIMEOUT.
         */
        public void loadAd() {
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.APP_MONET_BANNER.key);

            final MoPubView banner = bannerViewRef.get();
            if (banner != null) {
                banner.loadAd();
            }
            finished = false;
            startTimeout();
        }

        /**
         * Any earlier timeout is cancelled first, so repeated loads keep a single pending
         * runnable.
         */
        private void startTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (finished) {
                        return;
                    }
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        private void trackResult(int count, AdErrorCode errorCode) {
            String errorMsg = null;
            if (timedOut) {
                // a result arriving after the timeout is reported as a timeout, keeping the original reason
                errorMsg = errorCode.message;
                errorCode = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent(getCacheKey())
                    .withFillResult(requestParams, NativeAdPlatform.APP_MONET_BANNER.key, errorCode, errorMsg)
                    .withFillCount(count)
                    .withStyle("2"));
        }

        /**
         * Records an impression through the base class, then posts an AdRequestEvent with an empty
         * third field.
         */
        @Override
        public void onClick(View view) {
            handleImpression();
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, NativeAdPlatform.APP_MONET_BANNER.key, "")
                    .withStyle("2"));
        }

        @Override
        public void onPrepare() {
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, "", NativeAdPlatform.APP_MONET_BANNER.key)
                    .withStyle("2"));
        }

        /**
         * Old click listeners on the root view are removed. The banner appears only when the
         * ad-choice container is a FrameLayout: that container is emptied, the view is added and
         * it becomes the container that destroy and unregisterView empty. Any exception is
         * swallowed, so a failing bind can leave this state half set.
         */
        @Override
        public void bindTo(NativeViewBinding nativeViewBinding) {
            try {
                if (clickBinder != null && nativeViewBinding.rootView != null) {
                    clickBinder.unbind(nativeViewBinding.rootView);
                }
                this.nativeAd = nativeViewBinding;
                if (null != nativeAd.adChoiceContainer && nativeAd.adChoiceContainer instanceof FrameLayout) {
                    container = nativeAd.adChoiceContainer;
                    container.removeAllViews();
                    if (container.getChildCount() == 0) {
                        try {
                            MoPubView bannerView = bannerViewRef.get();
                            if (null != bannerView) {
                                container.addView(bannerView);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The impression tracker is bound to the first root view ever passed; later binds
                // reuse it and only add the ad-choice container, of any type, with this ad as the
                // callback.
                if (null == impressionTracker) {
                    impressionTracker = new AdClickHandler(nativeViewBinding.rootView);
                }
                if (null != nativeViewBinding.adChoiceContainer) {
                    impressionTracker.addView(nativeViewBinding.adChoiceContainer, this);
                }
            } catch (Exception ignore) {
            }
        }

        /**
         * The click view list is ignored; clicks come from the banner through onBannerClicked.
         */
        @Override
        public void bindWithClickViews(NativeViewBinding nativeViewBinding, List<View> clickView) {
            bindTo(nativeViewBinding);
        }

        @Override
        public boolean isVideo() {
            return true;
        }

        @Override
        public void unregisterView(View view) {
            // Empties the given ViewGroup, or else the last container.
            nativeAd = null;
            if (null != view && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else {
                if (null != container && container instanceof ViewGroup) {
                    container.removeAllViews();
                }
            }
        }

        /**
         * Success wraps this ad in a one-element list, sets source and load time, and caches it
         * before the listener sees it. The fill event carries count 0 with RESULT_0K. The timeout
         * is cancelled only after onAdsLoaded returns.
         */
        @Override
        public void onBannerLoaded(MoPubView banner) {
            final List<BaseNativeAd2> nativeAds = new ArrayList<>();
            setAdSource(NativeAdPlatform.APP_MONET_BANNER);
            setLoadTime(System.currentTimeMillis());
            setSource(requestParams);
            nativeAds.add(this);
            AdCache.cacheAd(this);
            trackResult(0, AdErrorCode.RESULT_0K);
            if (listener != null) {
                listener.onAdsLoaded(nativeAds);
            }
            handler.removeCallbacksAndMessages(null);
        }

        /**
         * Skipped entirely after destroy. Otherwise the timeout is cancelled and the MoPub code is
         * mapped, the listener is told once, and the fill event is posted.
         */
        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            if (finished) {
                return;
            }

            handler.removeCallbacksAndMessages(null);
            AdErrorCode adErrorCode;
            // The mapping collapses several MoPub codes: WARMUP, NO_FILL and NETWORK_NO_FILL all
            // become NETWORK_NO_FILL; NETWORK_INVALID_STATE and SERVER_ERROR both become
            // SERVER_ERROR. For example, NO_CONNECTION becomes CONNECTION_ERROR, and any unlisted
            // code becomes UNSPECIFIED.
            switch (errorCode) {
                case NO_CONNECTION:
                    adErrorCode = AdErrorCode.CONNECTION_ERROR;
                    break;
                case NETWORK_TIMEOUT:
                    adErrorCode = AdErrorCode.NETWORK_TIMEOUT;
                    break;
                case NETWORK_INVALID_STATE:
                    adErrorCode =AdErrorCode.SERVER_ERROR;
                    break;
                case SERVER_ERROR:
                    adErrorCode = AdErrorCode.SERVER_ERROR;
                    break;
                case ADAPTER_CONFIGURATION_ERROR:
                    adErrorCode = AdErrorCode.INTERNAL_ERROR;
                    break;
                case WARMUP:
                case NO_FILL:
                case NETWORK_NO_FILL:
                    adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                    break;
                default:
                    adErrorCode = AdErrorCode.UNSPECIFIED;
                    break;
            }
            if (listener != null) {
                listener.onAdsFailed(adErrorCode);
                listener = null;
            }
            trackResult(0, adErrorCode);
        }

        /**
         * Banner clicks are routed to the base class click handling; expand and collapse are not
         * tracked.
         */
        @Override
        public void onBannerClicked(MoPubView banner) {
            handleClick();
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {
        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {
        }
    }
}
