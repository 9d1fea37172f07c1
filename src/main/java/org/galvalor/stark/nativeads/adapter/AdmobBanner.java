/*
 * Loads a 300x250 AdMob AdView and offers it to the ad framework as a native ad. createAdapter
 * reads the request values from localExtras, builds an AdmobBannerAd and starts its request. The
 * AdView's listener and a Handler timeout then race, and whichever runs first gives the
 * AdapterListener at most one result before the listener is cleared. The timedOut flag makes any
 * fill event posted after the timer fired be recorded as a timeout. bindTo later moves the AdView
 * into the layout's adChoiceContainer and registers that container for impression tracking.
 * destroy tears down the view, the timer, the AdCache entry and the timing stages.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.AdLoadOptions;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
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
 * 接入admob 300*250广告尺寸
 */
public class AdmobBanner extends NativeAdAdapter {

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map localExtras, Map serverExtras) {
        // Delegates to the typed createAdapter, which returns this adapter whether or not a
        // request was started.
        return createAdapter(context, listener, localExtras, serverExtras);
    }

    /**
     * Starts the load as a side effect and returns at once, so the outcome arrives later through
     * listener. Without request_paramters the listener fails with UNSPECIFIED immediately and no
     * AdView is created.
     */
    protected AdmobBanner createAdapter(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            // Only request_paramters is checked. network_weight must be a Float and
            // key_native_expire_time a Long: unboxing a missing (null) value throws
            // NullPointerException, and a value of another type throws ClassCastException.
            float networkWeight = (float) localExtras.get("network_weight");
            long expireTime = (long) localExtras.get("key_native_expire_time");
            loaderAd = new AdmobBannerAd(context, requestParams, networkWeight, expireTime, listener);
            // This flag decides whether requestAd asks AdMob for non-personalized ads.
            boolean sdkAvailable = isSdkAvailable();
            loaderAd.requestAd(sdkAvailable);
        } else {
            listener.onAdsFailed(AdErrorCode.UNSPECIFIED);
        }
        return this;
    }

    /**
     * Keeps the in-flight ad referenced by this adapter after createAdapter returns.
     */
    private AdmobBannerAd loaderAd;

    /**
     * Checks whether the AdMob SDK classes can be loaded. A missing class makes Class.forName
     * throw ClassNotFoundException, which is caught and turned into false.
     */
    @Override
    protected boolean isReady() {
        try {
            Class adView = Class.forName("com.google.android.gms.ads.AdView");
            Class adRequest = Class.forName("com.google.android.gms.ads.AdRequest");
            if (adView == null || adRequest == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps one AdView as a BaseNativeAd2. loaded marks the first successful load, so later SDK
     * refreshes only relayout. timedOut marks that the timer fired. destroyed makes late SDK
     * failures and the timer do nothing. clicked stops onAdLeftApplication from reporting a click
     * that onAdOpened already reported.
     */
    static class AdmobBannerAd extends BaseNativeAd2 {

        private Context context;
        private RequestParams requestParams;
        private AdapterListener listener;
        private boolean loaded;
        private boolean timedOut;
        /**
         * Replaced in the constructor by requestParams.timestamp when that value is positive.
         */
        private long timeoutMillis = 15000L;
        private boolean destroyed;
        private Handler handler;
        private AdView adView;
        private boolean clicked;
        private ClickBinder clickBinder;
        private NativeViewBinding adResponse;
        private ViewGroup adContainer;
        private AdClickHandler impressionTracker;
        private String adUnitId;

        AdmobBannerAd(Context context, RequestParams requestParams, float networkWeight
                , long expireTime, AdapterListener listener) {
            // Holds the application context, so this object and the AdView it creates keep no
            // reference to the caller's Activity.
            this.context = context.getApplicationContext();
            this.requestParams = requestParams;
            adUnitId = requestParams.placementId;
            // For example, a timestamp of 8000 gives an 8 s load timer, while 0 or -1 leave the 15
            // s default.
            if (requestParams.timestamp > 0) {
                timeoutMillis = requestParams.timestamp;
            }
            this.listener = listener;
            // A Handler built with no Looper binds to the calling thread's Looper. The constructor
            // must therefore run on a Looper thread, and the timeout runnable runs on that thread.
            handler = new Handler();
            clickBinder = new ClickBinder(this.context);
            adView = new AdView(this.context);
            // MEDIUM_RECTANGLE is AdMob's 300x250 dp size.
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adUnitId);
            setRating(networkWeight);
            setExpireTime(expireTime);
            // The AdListener is attached before requestAd can call loadAd, so the first SDK
            // callback already finds it.
            setupListener();
            // Gives the ad icon and cover image objects, although a banner supplies no images of
            // its own.
            setIconImage(new NativeImage("", null));
            setCoverImage(new NativeImage("", null));
        }

        @Override
        public void destroy() {
            // The AdView's listener is detached before destroy so that no SDK callback reaches
            // this half-torn-down object.
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            // Emptying the handler cancels a pending timeout. Setting destroyed makes any failure
            // callback that still arrives return early.
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            listener = null;
            // Timing stages are keyed by the request keyword plus ADMOB_BANNER.key concatenated
            // with the placement id.
            TimingTracker.getInstance().clearAllStages(requestParams.keyword, NativeAdPlatform.ADMOB_BANNER.key + requestParams.placementId);
            // Drops the entry that onAdLoaded put in AdCache under this ad's cache key.
            AdCache.removeAd(getCacheKey());
        }

        public void requestAd(boolean sdkAvailable) {
            // Steps run in this order: log the fill attempt, build the request, start the load,
            // then arm the timer.
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.ADMOB_BANNER.key);
            AdRequest.Builder builder = new AdRequest.Builder();
            // The AdMob network extra npa=1 asks for non-personalized ads. It is added only when
            // isSdkAvailable returned false.
            if (!sdkAvailable) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            // When sizeSpec is set, its enum ordinal is passed to setGender; for example, the
            // second constant passes 1. With no sizeSpec, nothing is set.
            if (requestParams.sizeSpec != null) {
                builder.setGender(requestParams.sizeSpec.ordinal());
            }
            if (adView != null) {
                adView.loadAd(builder.build());
            }
            // destroyed must be false before the timer is armed, because both the timer and the
            // failure callback return early while it is true.
            destroyed = false;
            startTimeout();
        }

        /**
         * Installs the one AdListener that turns SDK callbacks into adapter results. Each result
         * path cancels the pending timeout and clears listener after calling it, so the
         * AdapterListener hears at most one result.
         */
        void setupListener() {
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (destroyed) return;
                    // Cancels the pending timeout once the SDK has answered.
                    handler.removeCallbacksAndMessages(null);
                    AdErrorCode errorCode;
                    // Codes 0 to 3 map to INTERNAL_ERROR, CONNECTION_ERROR,
                    // NETWORK_INVALID_REQUEST and NETWORK_NO_FILL in that order. Any other value,
                    // for example 4, becomes UNSPECIFIED.
                    switch (i) {
                        case 0:
                            errorCode = AdErrorCode.INTERNAL_ERROR;
                            break;
                        case 1:
                            errorCode = AdErrorCode.CONNECTION_ERROR;
                            break;
                        case 2:
                            errorCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                            break;
                        case 3:
                            errorCode = AdErrorCode.NETWORK_NO_FILL;
                            break;
                        default:
                            errorCode = AdErrorCode.UNSPECIFIED;
                            break;
                    }
                    // The fill event is posted even when the timeout already answered the
                    // listener. In that case reportError records it as NETWORK_TIMEOUT.
                    reportError(0, errorCode);
                    if (listener != null) {
                        listener.onAdsFailed(errorCode);
                        listener = null;
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Reports a click when the ad sends the user out of the app, unless onAdOpened
                    // already reported one.
                    if (!clicked) {
                        handleClick();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    if (requestParams.imageSpec == null) {
                        return;
                    }
                    // An open counts as a click only in the WINDOW_FOR_LIST and WINDOW_FOR_CARD
                    // display modes. For other modes, or a null imageSpec, the click is left to
                    // onAdLeftApplication.
                    if (requestParams.imageSpec == AdLoadOptions.DisplayMode.WINDOW_FOR_LIST
                            || requestParams.imageSpec == AdLoadOptions.DisplayMode.WINDOW_FOR_CARD) {

                        clicked = true;
                        // user has clicked on the Ad, handle it.
                        handleClick();

                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // AdView calls onAdLoaded again each time it refreshes. After the first load,
                    // the parent is only asked to relayout for the new creative; the ad is not
                    // re-delivered or re-cached.
                    if (loaded) {
                        if (adView != null) {
                            ViewGroup parent = (ViewGroup) adView.getParent();
                            if (parent != null) {
                                parent.requestLayout();
                            }
                        }
                        return;
                    }
                    // On the first load, the ad is stamped with its source and load time, then
                    // cached. A RESULT_0K fill event is posted before the ad is handed to the
                    // listener as a one-element list.
                    loaded = true;
                    List<BaseNativeAd2> ads = new ArrayList<>();
                    setAdSource(NativeAdPlatform.ADMOB_BANNER);
                    setLoadTime(System.currentTimeMillis());
                    setSource(requestParams);
                    ads.add(AdmobBannerAd.this);
                    // If the timer already fired, for example with a load at 16 s against a 15 s
                    // timeout, the ad is still cached and the fill event is logged as a timeout.
                    // listener is null by then, so nothing is delivered.
                    handler.removeCallbacksAndMessages(null);
                    AdCache.cacheAd(AdmobBannerAd.this);
                    reportError(0, AdErrorCode.RESULT_0K);
                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                        listener = null;
                    }
                }

            });
        }


        private void startTimeout() {
            // Clears any earlier timer first, so calling requestAd twice leaves only one pending
            // timeout.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    // When the timer fires, it sets timedOut and fails with NETWORK_TIMEOUT,
                    // unless a result has already cleared listener.
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }


        /**
         * Posts a fill event with style 2. If the timer already fired, the real outcome's message
         * becomes the third message and the error becomes NETWORK_TIMEOUT. errorType is passed on
         * as the fill count, and both callers pass 0.
         */
        private void reportError(int errorType, AdErrorCode error) {
            String thirdMessage = null;
            if (timedOut) {
                thirdMessage = error.message;
                error = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent(getCacheKey())
                    .withFillResult(requestParams, NativeAdPlatform.ADMOB_BANNER.key, error, thirdMessage)
                    .withFillCount(errorType).withStyle("2"));
        }


        @Override
        public void onClick(View v) {
            handleImpression();
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, NativeAdPlatform.ADMOB_BANNER.key, "")
                    .withStyle("2"));
        }

        @Override
        public void onPrepare() {
            // The platform key is the third argument to withRequestInfo here, but the second in
            // onClick.
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, "", NativeAdPlatform.ADMOB_BANNER.key)
                    .withStyle("2"));
        }

        @Override
        public void bindTo(NativeViewBinding adResponse) {
            try {
                if (clickBinder != null && adResponse.rootView != null) {
                    // Clears click handlers that earlier binding left on the root view; AdMob
                    // handles taps on the banner itself.
                    clickBinder.unbind(adResponse.rootView);
                }
                this.adResponse = adResponse;
                if (adResponse.adChoiceContainer != null && adResponse.adChoiceContainer instanceof FrameLayout) {
                    adContainer = this.adResponse.adChoiceContainer;
                    adContainer.removeAllViews();
                    if (adContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                // A View can have only one parent, so the AdView's old container
                                // is emptied before addView; otherwise addView throws
                                // IllegalStateException.
                                ViewGroup parent = (ViewGroup) adView.getParent();
                                if (parent != null) {
                                    parent.removeAllViews();
                                }
                                adContainer.addView(adView);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                // The tracker is created once, for the root view of the first binding, and is
                // reused on later bindings.
                if (impressionTracker == null) {
                    impressionTracker = new AdClickHandler(adResponse.rootView);
                }
                if (adResponse.adChoiceContainer != null) {
                    impressionTracker.addView(adResponse.adChoiceContainer, this);
                }
            } catch (Exception e) {
            }

        }

        @Override
        public void bindWithClickViews(NativeViewBinding adResponse, List<View> clickViews) {
            bindTo(adResponse);
        }

        @Override
        public void unregisterView(View view) {
            adResponse = null;
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViews();
            } else if (adContainer != null && adContainer instanceof ViewGroup) {
                adContainer.removeAllViews();
            }
        }

        @Override
        public boolean isVideo() {
            return true;
        }
    }
}
