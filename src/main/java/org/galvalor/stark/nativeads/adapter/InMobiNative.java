/*
 * Connects the InMobi native SDK to the NativeAdAdapter contract, with the same setup path as the
 * banner adapter: manifest-based SDK init in isSupported, and parameter checks plus a GDPR consent
 * update in createAd. The inner InMobiNativeAd starts an SDK native request, arms a Handler
 * timeout, and keeps the ad the SDK returns on success. Whichever of success, failure or timeout
 * comes first is reported to the listener. On binding it chooses one impression view, puts the
 * SDK's primary view into mediaView and binds clicks on the root view. Those clicks go back to the
 * SDK through reportAdClickAndOpenLandingPage.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ClickBinder;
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

public class InMobiNative extends NativeAdAdapter {


    private InMobiNativeAd nativeAd;
    private Context appContext;

    /**
     * Reads the account id from manifest meta-data. A null metaData bundle, a missing package or
     * an empty id skips init without any report.
     */
    private void initSdk(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            String appid = bundle.getString("com.inmobi.ads.account.id");

            if (!TextUtils.isEmpty(appid)) {
                InMobiSdk.init(context, appid, buildGdprConsent());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Always puts gdpr=1 and the isSdkAvailable() result; on an exception the trace is printed and
     * the partly filled object is returned.
     */
    private JSONObject buildGdprConsent() {
        JSONObject consentObject = new JSONObject();
        try {
            boolean isAvailable = isSdkAvailable();
            consentObject.put("gdpr", 1);
            consentObject.put("gdpr_consent_available", isAvailable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return consentObject;
    }

    /**
     * Rejects a missing "request_paramters" entry, a null RequestParams or an empty placementId
     * with NETWORK_INVALID_PARAMETER before any SDK call.
     */
    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.appContext = context.getApplicationContext();
        if (localExtras.containsKey("request_paramters")) {
            RequestParams param = (RequestParams) localExtras.get("request_paramters");
            if (param != null && !TextUtils.isEmpty(param.placementId)) {
                // network_weight and key_native_expire_time must be present as Float and Long, or
                // the unboxing casts throw.
                float netWeight = (float) localExtras.get("network_weight");
                long cacheTime = (long) localExtras.get("key_native_expire_time");
                String placementIdKey = param.placementId;
                String accountIdKey = param.appId;
                InMobiSdk.updateGDPRConsent(buildGdprConsent());
                nativeAd = new InMobiNativeAd(context, param, netWeight, cacheTime, listener);
                nativeAd.load();
            } else {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns null on every path; the load result reaches the caller only through the
        // listener.
        return null;
    }

    /**
     * Always returns true; SDK init is tried only when the native class can be loaded.
     */
    @Override
    public boolean isSupported(Context context) {
        if (isReady()) {
            try {
                initSdk(context);
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    protected boolean isReady() {
        try {
            Class<?> checkClass = Class.forName("com.inmobi.ads.InMobiNative");
            if (checkClass != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Static inner ad, registered as the SDK's NativeAdListener through the InMobiNative
     * constructor in load.
     */
    private static class InMobiNativeAd extends BaseNativeAd2 implements com.inmobi.ads.InMobiNative.NativeAdListener {

        /**
         * Set only in onAdLoadSucceeded. bindContainer calls it unguarded and onClick2 checks it,
         * so binding with a mediaView requires a prior successful load.
         */
        private com.inmobi.ads.InMobiNative inmobiAd;
        private Context context;
        private AdapterListener listener;
        private long expireTime;
        private float weight;
        private long timeoutMillis = 15000;
        private boolean autoDownload;
        private boolean destroyed, timedOut;
        /**
         * Stays 0 when the placement id is not numeric, and that 0 is then passed to the SDK and
         * used in the TimingTracker key.
         */
        private long sdkPlacementId;
        private Handler handler;

        private com.inmobi.ads.InMobiNative nativeAdView;
        private RequestParams request;
        private ClickBinder clickBinder;
        private AdClickHandler impressionTracker;

        public InMobiNativeAd(Context context, RequestParams request, float weight, long expireTime, AdapterListener listener) {
            this.clickBinder = new ClickBinder(context);
            this.request = request;
            try {
                // A non-numeric placement id silently leaves sdkPlacementId at 0.
                this.sdkPlacementId = Long.valueOf(request.placementId);
            } catch (Exception e) {
            }
            this.autoDownload = request.allowImage;
            this.context = context;
            // Replaces the 15000 ms default only when the request timeout is positive.
            if (request.timeout > 0) {
                this.timeoutMillis = request.timeout;
            }
            this.weight = weight;
            this.expireTime = expireTime;
            this.listener = listener;
            // Bound to the constructing thread's Looper; timeout callbacks run there.
            this.handler = new Handler();

            setSource(this.request);
        }

        public void load() {
            AnalyticsLogger.logFillEvent(context, request, NativeAdPlatform.INMOBI_NATIVE.key);
            // Passing this as listener routes onAdLoadSucceeded and onAdLoadFailed back to this
            // object.
            nativeAdView = new com.inmobi.ads.InMobiNative(context, sdkPlacementId, this);
            nativeAdView.setDownloaderEnabled(true);
            nativeAdView.load(context);
            // Armed after load; the load callbacks remove it.
            scheduleTimeout();
        }

        @Override
        public void onAdLoadSucceeded(com.inmobi.ads.InMobiNative ad) {
            // Cancels the pending timeout by clearing all messages on this handler.
            handler.removeCallbacksAndMessages(null);
            inmobiAd = ad;
            setAdSource(NativeAdPlatform.INMOBI_NATIVE);
            setRating(weight);
            setExpireTime(expireTime);
            setLoadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onAdsLoaded(Collections.singletonList(this));
                // Clearing the listener here means a later failure or timeout finds null and
                // reports nothing.
                listener = null;
            }
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiNative ad, InMobiAdRequestStatus status) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // NO_FILL maps to NETWORK_NO_FILL; a null status or any other code maps to
                // UNSPECIFIED.
                listener.onAdsFailed(status != null && status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL
                        ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                listener = null;
            }
        }

        /**
         * Posts a request event tagged with style "0", the same style onPrepare uses.
         */
        @Override
        public void onClick(View view) {
            EventDispatcher.post(context,
                    new AdRequestEvent(getCacheKey())
                            .withRequestInfo(request, NativeAdPlatform.INMOBI_NATIVE.key, "")
                            .withStyle("0"));
        }

        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (clickBinder != null) {
                clickBinder.unbind(view);
            }
        }

        /**
         * Reports the click to the SDK and opens its landing page when an ad has loaded, then runs
         * the base handling. Before a load, only the base handling runs.
         */
        @Override
        public void onClick2(View view) {
            if (inmobiAd != null) {
                inmobiAd.reportAdClickAndOpenLandingPage();
            }
            handleClick();
        }

        /**
         * Fires NETWORK_TIMEOUT after timeoutMillis only when no load callback has cleared the
         * listener first.
         */
        private void scheduleTimeout() {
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

        /**
         * Clears the listener so a later timeout posts nothing, then clears timing stages keyed by
         * keyword and platform key plus sdkPlacementId, and removes the ad from AdCache.
         */
        @Override
        public void destroy() {
            super.destroy();
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            destroyed = true;
            listener = null;
            TimingTracker.getInstance().clearAllStages(request.keyword, NativeAdPlatform.INMOBI_NATIVE.key + sdkPlacementId);
            AdCache.removeAd(getCacheKey());
        }

        /**
         * The root view is unbound before being bound again, so repeated bindTo calls leave one
         * click binding to this ad.
         */
        @Override
        public void bindTo(NativeViewBinding binding) {
            super.bindTo(binding);
            bindContainer(binding);
            if (clickBinder != null && binding.rootView != null) {
                clickBinder.unbind(binding.rootView);
                clickBinder.bindClick(binding.rootView, this);
            }
        }

        /**
         * Only the first present view among mediaView, iconView and titleView is given to the
         * tracker. For a binding with only an icon and a title, the icon is tracked.
         */
        private void bindContainer(NativeViewBinding binding) {
            if (impressionTracker == null) {
                impressionTracker = new AdClickHandler(binding.rootView);
            }
            if (binding.mediaView != null) {
                impressionTracker.addView(binding.mediaView, this);
            } else if (binding.iconView != null) {
                impressionTracker.addView(binding.iconView, this);
            } else if (binding.titleView != null) {
                impressionTracker.addView(binding.titleView, this);
            }
            if (binding.mediaView != null) {
                binding.mediaView.removeAllViews();
                // Uses mediaView as both the reused view and the parent, sized to its current
                // width. Before layout, getWidth() returns 0.
                View content = inmobiAd.getPrimaryViewOfWidth(context, binding.mediaView, binding.mediaView, binding.mediaView.getWidth());
                // Gravity is set only when mediaView's parent uses FrameLayout params. Gravity
                // applies to mediaView within its parent.
                if (binding.mediaView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.mediaView.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                }
                binding.mediaView.addView(content);
            }
        }

        /**
         * Unlike the banner's show event, this one also carries the ad content.
         */
        @Override
        public void onPrepare() {
            super.onPrepare();
            EventDispatcher.post(
                    context,
                    new AdShowEvent(getCacheKey())
                            .withRequestInfo(request, "", NativeAdPlatform.INMOBI_NATIVE.key)
                            .withAdContent(this)
                            .withStyle("0")
            );
        }

        /**
         * Runs the same container and root-click binding as bindTo after the base click-view
         * binding.
         */
        @Override
        public void bindWithClickViews(NativeViewBinding binding, List<View> clickableViews) {
            super.bindWithClickViews(binding, clickableViews);
            bindContainer(binding);
            if (clickBinder != null && binding.rootView != null) {
                clickBinder.unbind(binding.rootView);
                clickBinder.bindClick(binding.rootView, this);
            }
        }
    }
}
