/*
 * Loads a 320x50 AdMob AdView and offers it to the ad framework as a native ad under the
 * ADMOB_BANNER_MB platform key. createAdapter builds an AdmobBannerMbAd and starts its request.
 * The ad's AdListener and a Handler timeout race to give the AdapterListener its single result,
 * after which the listener is cleared. The ad keeps no loaded or clicked flag and never adds
 * itself to AdCache. destroy releases only the view, the container, the timer and the listener.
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
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.BaseNativeAd3;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

/**
 * 接入admob 320*50广告尺寸
 */
public class AdmobBannerMb extends NativeAdAdapter {

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map localExtras, Map serverExtras) {
        // Delegates to the typed createAdapter, which returns this adapter whether or not a
        // request was started.
        return createAdapter(context, listener, localExtras, serverExtras);
    }

    /**
     * The load starts as a side effect, and its result reaches listener later. Without
     * request_paramters the listener fails with UNSPECIFIED immediately and no AdView is built.
     */
    protected AdmobBannerMb createAdapter(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            // Only request_paramters is checked. A missing network_weight or
            // key_native_expire_time throws NullPointerException on unboxing, and a value that is
            // not a Float or Long throws ClassCastException.
            float networkWeight = (float) localExtras.get("network_weight");
            long expireTime = (long) localExtras.get("key_native_expire_time");
            loaderAd = new AdmobBannerMbAd(context, requestParams, networkWeight, expireTime, listener);
            // When this is false, requestAd asks AdMob for non-personalized ads.
            boolean sdkAvailable = isSdkAvailable();
            loaderAd.requestAd(sdkAvailable);
        } else {
            listener.onAdsFailed(AdErrorCode.UNSPECIFIED);
        }
        return this;
    }

    /**
     * Keeps the in-flight ad referenced by the adapter after createAdapter returns.
     */
    private AdmobBannerMbAd loaderAd;

    @Override
    protected boolean isReady() {
        // Class.forName throws ClassNotFoundException when the AdMob SDK is absent; that is caught
        // and reported as false.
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
     * Wraps a 320x50 AdView as a native ad; the listener hears only the first result.
     */
    static class AdmobBannerMbAd extends BaseNativeAd2 {

        private Context context;
        private RequestParams requestParams;
        private AdapterListener listener;
        private boolean timedOut;
        private long timeoutMillis = 15000L;
        private boolean destroyed;
        private Handler handler;
        private AdView adView;
        private ClickBinder clickBinder;
        private NativeViewBinding adResponse;
        private ViewGroup adContainer;
        private AdClickHandler impressionTracker;
        private String adUnitId;


        AdmobBannerMbAd(Context context, RequestParams requestParams, float networkWeight
                , long expireTime, AdapterListener listener) {
            // Holds the application context, so the AdView built here keeps no reference to the
            // caller's Activity.
            this.context = context.getApplicationContext();
            this.requestParams = requestParams;
            adUnitId = requestParams.placementId;
            // Overrides the 15 s default only when the request value is positive.
            if (requestParams.timestamp > 0) {
                timeoutMillis = requestParams.timestamp;
            }
            this.listener = listener;
            // Binds to the constructing thread's Looper, so this must run on a Looper thread, and
            // the timeout runs on that thread.
            handler = new Handler();
            clickBinder = new ClickBinder(this.context);
            adView = new AdView(this.context);
            // AdSize.BANNER is AdMob's 320x50 dp size.
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adUnitId);
            setRating(networkWeight);
            setExpireTime(expireTime);
            // The listener is attached before any loadAd call, so no result can arrive unheard.
            setListener(adView);
        }

        @Override
        public void destroy() {
            // The listener is detached before destroy so that no SDK callback reaches this object
            // while it is torn down.
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
            }
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            // Cancels the timer. destroyed and the null listener make later failures and timer
            // runs report nothing.
            handler.removeCallbacksAndMessages(null);
            destroyed = true;
            listener = null;
        }

        public void requestAd(boolean sdkAvailable) {
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.ADMOB_BANNER_MB.key);
            AdRequest.Builder builder = new AdRequest.Builder();
            // The AdMob network extra npa=1, added when isSdkAvailable returned false, requests
            // non-personalized ads.
            if (!sdkAvailable) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            if (adView != null) {
                adView.loadAd(builder.build());
            }
            // Reset before the timer is armed, since the timer and onAdFailedToLoad return early
            // while destroyed is true.
            destroyed = false;
            startTimeout();
        }

        /**
         * Every result path clears listener after calling it, which keeps the AdapterListener to
         * one result.
         */
        void setListener(AdView adView) {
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
                    // Codes 0 to 3 become INTERNAL_ERROR, CONNECTION_ERROR,
                    // NETWORK_INVALID_REQUEST and NETWORK_NO_FILL. Any other code, for example 4,
                    // becomes UNSPECIFIED.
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
                    // Posted even if the timeout already answered the listener, in which case
                    // reportError logs it as NETWORK_TIMEOUT.
                    reportError(0, errorCode);
                    if (listener != null) {
                        listener.onAdsFailed(errorCode);
                        listener = null;
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Each time the ad sends the user out of the app, a click is reported. No flag
                    // limits this, so repeated exits each report one.
                    handleClick();
                }

                @Override
                public void onAdOpened() {
                    // Opening the ad reports nothing here; clicks come only from
                    // onAdLeftApplication.
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Auto-refresh calls this again; the listener is cleared after the first
                    // delivery, so a later refresh reports nothing to it.
                    List<BaseNativeAd2> ads = new ArrayList<>();
                    setAdSource(NativeAdPlatform.ADMOB_BANNER_MB);
                    // Each load re-stamps the load time and posts a RESULT_0K fill event. If the
                    // first load arrives after the timer, for example at 16 s against 15 s, the
                    // event is logged as NETWORK_TIMEOUT and nothing reaches the listener.
                    setLoadTime(System.currentTimeMillis());
                    setSource(requestParams);
                    ads.add(AdmobBannerMbAd.this);
                    reportError(0, AdErrorCode.RESULT_0K);
                    if (listener != null) {
                        listener.onAdsLoaded(ads);
                        listener = null;
                    }
                    // Runs on every load, including refreshes, where no timer is left to cancel.
                    handler.removeCallbacksAndMessages(null);
                }

            });
        }


        private void startTimeout() {
            // Earlier timers are cleared first, so repeated requestAd calls leave one pending
            // timeout.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    // The timer marks timedOut and fails with NETWORK_TIMEOUT, but only if no
                    // result has cleared listener yet.
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }


        /**
         * Posts a style-2 fill event. After a timeout, the real outcome's message becomes the
         * third message and the error becomes NETWORK_TIMEOUT. errorType is sent as the fill
         * count, and both callers pass 0.
         */
        private void reportError(int errorType, AdErrorCode error) {
            String thirdMessage = null;
            if (timedOut) {
                thirdMessage = error.message;
                error = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent(getCacheKey())
                    .withFillResult(requestParams, NativeAdPlatform.ADMOB_BANNER_MB.key, error, thirdMessage)
                    .withFillCount(errorType).withStyle("2"));
        }

        @Override
        public void onClick(View v) {
            // Despite the name, this method records an impression and posts an AdRequestEvent;
            // clicks come from the AdListener.
            handleImpression();
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, NativeAdPlatform.ADMOB_BANNER_MB.key, "")
                    .withStyle("2"));
        }

        @Override
        public void onPrepare() {
            // The platform key goes in the third withRequestInfo slot here, but in the second slot
            // in onClick.
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, "", NativeAdPlatform.ADMOB_BANNER_MB.key)
                    .withStyle("2"));
        }

        @Override
        public void bindTo(NativeViewBinding adResponse) {
            try {
                if (clickBinder != null && adResponse.rootView != null) {
                    // Clears click handlers that earlier binding left on the root view; taps on
                    // the banner go to AdMob.
                    clickBinder.unbind(adResponse.rootView);
                }
                this.adResponse = adResponse;
                if (adResponse.adChoiceContainer != null && adResponse.adChoiceContainer instanceof FrameLayout) {
                    adContainer = this.adResponse.adChoiceContainer;
                    adContainer.removeAllViews();
                    if (adContainer.getChildCount() == 0) {
                        try {
                            if (adView != null) {
                                // A View may have only one parent, so its previous container is
                                // emptied first; otherwise addView throws IllegalStateException.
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
                // Created on the first bind with that binding's root view, then reused.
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
            // The click views are ignored, and binding goes through bindTo.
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
