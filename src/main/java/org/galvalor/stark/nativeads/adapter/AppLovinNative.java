/*
 * Loads one AppLovin native ad through AppLovinHelper and exposes it as a BaseNativeAd2 whose
 * views this code binds itself. createAd validates the request parameters and starts
 * AppLovinNativeAd.requestAd. The helper's AdCallback then races a Handler timeout, and the first
 * to run gives the AdapterListener its single result and clears it. Binding registers one view for
 * impression tracking, fills the media view with the cover image and wires clicks through
 * ClickBinder. onClick reports an impression and onClick2 a click, each to AppLovin's
 * AdEventHandler and to this framework.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.api.AdEventHandler;
import com.applovin.api.AppLovinHelper;
import com.applovin.api.entity.AppLovinAd;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.TimingTracker;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

/*
 * AppLovin 原生广告接入
 */

public class AppLovinNative extends NativeAdAdapter {

    /**
     * Keeps the in-flight ad referenced by the adapter after createAd returns.
     */
    private AppLovinNativeAd adLoader;
    private Context context;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.context = context;
        // Fails with NETWORK_INVALID_PARAMETER when request_paramters is missing, maps to null, or
        // has a null or empty placementId. Otherwise it starts the load. The adapter is returned
        // in every case.
        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            if (requestParams == null || TextUtils.isEmpty(requestParams.placementId)) {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                // A missing network_weight or key_native_expire_time throws NullPointerException
                // on unboxing, and a value that is not a Float or Long throws ClassCastException.
                float networkWeight = (float) localExtras.get("network_weight");
                long expireTime = (long) localExtras.get("key_native_expire_time");
                adLoader = new AppLovinNativeAd(context, requestParams, networkWeight, expireTime, listener);
                adLoader.requestAd();
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isReady() {
        try {
            // A missing AppLovin class makes Class.forName throw ClassNotFoundException; that is
            // caught, and the method returns false.
            Class aClass = Class.forName("com.applovin.api.entity.AppLovinAd");
            if (aClass != null) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * This object is both the ad handed to the listener and the AdCallback the helper reports
     * into.
     */
    static class AppLovinNativeAd extends BaseNativeAd2 implements AppLovinHelper.AdCallback {

        private Handler handler;
        private boolean timedOut;
        private long timeoutMillis = 15000L;
        private boolean destroyed;
        private AdapterListener listener;
        private Context context;
        private RequestParams requestParams;
        private ClickBinder clickBinder;
        private String zoneId;
        private float networkWeight;
        private long expireTime;
        private boolean allowVideo;
        private boolean allowImage;
        private AppLovinHelper appLovinHelper;
        private String clickId;
        private String adId;
        private AdClickHandler impressionTracker;

        public AppLovinNativeAd(Context context, RequestParams requestParams, float networkWeight
                , long expireTime, AdapterListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            clickBinder = new ClickBinder(context);
            zoneId = requestParams.placementId;
            // For example, a timestamp of 8000 sets an 8 s timeout, while 0 or a negative value
            // keeps 15000 ms.
            if (requestParams.timestamp > 0) {
                timeoutMillis = requestParams.timestamp;
            }
            this.networkWeight = networkWeight;
            // Weight and expiry are stored here but applied to the ad only in onAdLoaded.
            this.expireTime = expireTime;
            allowVideo = requestParams.allowVideo;
            allowImage = requestParams.allowImage;
            this.listener = listener;
            // Binds to the constructing thread's Looper, so construction must happen on a Looper
            // thread, and the timeout runs there.
            handler = new Handler();
            appLovinHelper = new AppLovinHelper();
        }

        void requestAd() {
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.APP_LOVIN_NATIVE.key);
            // If loadAd answers synchronously, the timer is posted after the result. It still
            // fires later, but finds listener null, so it only sets timedOut.
            appLovinHelper.loadAd(context, zoneId, this);
            // The load callbacks cancel the timeout; if it fires first, the listener is cleared.
            startTimeout();
        }

        private void startTimeout() {
            // Each call posts a new timer without clearing older ones. After destroy, listener is
            // null, so a firing timer only sets timedOut.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timedOut = true;
                    if (listener != null) {
                        listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public void onAdLoaded(AppLovinAd ad) {
            // Cancels the timeout, then stamps source, rating, expiry and load time before
            // delivering this object as a one-element list. If the timeout already answered,
            // nothing is delivered.
            handler.removeCallbacksAndMessages(null);
            setAdSource(NativeAdPlatform.APP_LOVIN_NATIVE);
            setSource(requestParams);
            setRating(networkWeight);
            setExpireTime(expireTime);
            setLoadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onAdsLoaded(Collections.singletonList(this));
                listener = null;
            }
        }

        @Override
        public void onAdFailed(int errorCode) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // Only the helper's NO_FILL code keeps its meaning; every other code is reported
                // as UNSPECIFIED.
                listener.onAdsFailed(errorCode == AppLovinHelper.AdCallback.NO_FILL
                        ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                listener = null;
            }
        }

        @Override
        public void bindTo(NativeViewBinding adResponse) {
            // Base binding runs first, then images and impression tracking, then the root view is
            // rebound to this ad. Click binding is skipped when rootView is null.
            super.bindTo(adResponse);
            bindImages(adResponse);
            if (clickBinder != null && adResponse.rootView != null) {
                clickBinder.unbind(adResponse.rootView);
                clickBinder.bindClick(adResponse.rootView, this);
            }
        }

        /**
         * Exactly one view is registered for impressions, picked in the order media, icon, title.
         * For example, a layout with an icon but no media view tracks the icon. The tracker is
         * created once, with the first binding's root view.
         */
        private void bindImages(NativeViewBinding adResponse) {
            if (impressionTracker == null) {
                impressionTracker = new AdClickHandler(adResponse.rootView);
            }
            if (adResponse.mediaView != null) {
                impressionTracker.addView(adResponse.mediaView, this);
            } else if (adResponse.iconView != null) {
                impressionTracker.addView(adResponse.iconView, this);
            } else if (adResponse.titleView != null) {
                impressionTracker.addView(adResponse.titleView, this);
            }
            if (adResponse.mediaView != null) {
                // Replaces the media view's content with a new center-cropped ImageView that fills
                // it. The cover image loads into it only when one is set; otherwise the view stays
                // blank.
                adResponse.mediaView.removeAllViews();
                ImageView imageView = new ImageView(adResponse.mediaView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                adResponse.mediaView.addView(imageView);
                if (getCoverImage() != null) {
                    ImageLoader.load(getCoverImage(), imageView);
                }
            }
        }

        @Override
        public void bindWithClickViews(NativeViewBinding adResponse, List<View> clickViews) {
            super.bindWithClickViews(adResponse, clickViews);
            bindImages(adResponse);
            // Binds clicks to the given views when the list is non-empty, else to the whole root
            // view. Nothing is bound when rootView is null, even if click views are given.
            if (clickBinder != null && adResponse.rootView != null) {
                clickBinder.unbind(adResponse.rootView);
                if (clickViews != null && clickViews.size() > 0) {
                    clickBinder.bindClick(clickViews, this);
                } else {
                    clickBinder.bindClick(adResponse.rootView, this);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the impression to AppLovin's AdEventHandler first, then to this framework
            // through handleImpression and an AdRequestEvent.
            AdEventHandler.reportImpression(context, adId);
            handleImpression();
            //上报展示
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, NativeAdPlatform.APP_LOVIN_NATIVE.key, "")
                    .withStyle("0"));
        }

        @Override
        public void onClick2(View v) {
            // Reports the click to AppLovin's AdEventHandler, then to this framework through
            // handleClick.
            AdEventHandler.handleClick(context, clickId);
            handleClick();
        }

        @Override
        public void onPrepare() {
            // Unlike the request event, this show event also carries the ad's content through
            // withAdContent.
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, "", NativeAdPlatform.APP_LOVIN_NATIVE.key)
                    .withAdContent(this)
                    .withStyle("0"));
        }

        @Override
        public void unregisterView(View view) {
            // Stops impression tracking for all registered views and removes click handlers from
            // the given view.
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
            // The handler is not emptied here. A pending timeout can still fire later, but finds
            // listener null.
            super.destroy();
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            destroyed = true;
            listener = null;

            // Timing stages are keyed by the request keyword plus APP_LOVIN_NATIVE.key
            // concatenated with zoneId. The cache entry is removed by getCacheKey().
            TimingTracker.getInstance().clearAllStages(requestParams.keyword, NativeAdPlatform.APP_LOVIN_NATIVE.key + zoneId);
            AdCache.removeAd(getCacheKey());
        }
    }
}
