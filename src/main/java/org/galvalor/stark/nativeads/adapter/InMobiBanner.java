/*
 * Connects the InMobi banner SDK to the NativeAdAdapter contract. isSupported initialises the SDK
 * from the app's manifest meta-data when the banner class can be loaded. createAd checks the
 * RequestParams in localExtras, sends the SDK a fresh GDPR consent object and starts a load
 * through the inner InMobiBannerAd. That object builds a 300x250 dp SDK banner and arms a timeout
 * on a Handler. Whichever of success, failure or timeout comes first is reported to the listener,
 * and the later ones are dropped. On binding, the loaded banner view is moved into the binding's
 * adChoiceContainer; destroy clears trackers, timing stages and the cache entry.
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
import android.view.ViewGroup;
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

public class InMobiBanner extends NativeAdAdapter {

    /**
     * Inner ad for the latest createAd call; each call replaces it.
     */
    private InMobiBannerAd bannerAd;
    private Context appContext;

    /**
     * Always puts gdpr=1 and gdpr_consent_available set to the inherited isSdkAvailable() result.
     * If put throws, the trace is printed and whatever was already put is returned.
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
     * The account id comes from the manifest meta-data key shown. A missing package, a null
     * metaData bundle (NullPointerException) or an empty id skips SDK init without any report.
     */
    private void initSdk(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            String appid = bundle.getString("com.inmobi.ads.account.id");

            if (!TextUtils.isEmpty(appid)) {
                // 使用"gdpr_consent_available", "gdpr" 做gdpr.
                InMobiSdk.init(context, appid, buildGdprConsent());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Needs the "request_paramters" key, spelled that way, holding a non-null RequestParams with a
     * non-empty placementId. Otherwise NETWORK_INVALID_PARAMETER is reported synchronously and no
     * load starts.
     */
    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.appContext = context.getApplicationContext();
        if (localExtras.containsKey("request_paramters")) {
            RequestParams param = (RequestParams) localExtras.get("request_paramters");
            if (param != null && !TextUtils.isEmpty(param.placementId)) {
                // Both extras must be present as Float and Long. A missing entry makes the
                // unboxing cast throw NullPointerException, and a wrong type throws
                // ClassCastException.
                float netWeight = (float) localExtras.get("network_weight");
                long cacheTime = (long) localExtras.get("key_native_expire_time");
                String placementIdKey = param.placementId;
                String accountIdKey = param.appId;
                // Consent is pushed again before every load, so the SDK gets the current
                // isSdkAvailable() value rather than only the one from init.
                InMobiSdk.updateGDPRConsent(buildGdprConsent());
                bannerAd = new InMobiBannerAd(context, param, netWeight, cacheTime, listener);
                bannerAd.load();
            } else {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // Returns this on every path; success or failure reaches the caller only through the
        // listener.
        return this;
    }

    /**
     * Always returns true, even when the SDK class is absent; isReady only decides whether init is
     * tried.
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

    /**
     * True only when com.inmobi.ads.InMobiBanner can be loaded by name; a ClassNotFoundException
     * lands in the catch and gives false.
     */
    @Override
    protected boolean isReady() {
        try {
            Class<?> checkClass = Class.forName("com.inmobi.ads.InMobiBanner");
            if (checkClass != null) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Static, so it holds no reference to the adapter. As the SDK's BannerAdListener it receives
     * the load callbacks directly.
     */
    private static class InMobiBannerAd extends BaseNativeAd2 implements com.inmobi.ads.InMobiBanner.BannerAdListener {

        private Context context;
        private NativeAdAdapter.AdapterListener listener;
        private long expireTime;
        private float weight;
        private long timeoutMillis = 15000;
        private Handler handler;
        private boolean destroyed, timedOut;
        /**
         * Parsed from the placement id string; a non-numeric id leaves it at 0, and it also feeds
         * the TimingTracker key in destroy.
         */
        private long bannerId;

        private com.inmobi.ads.InMobiBanner bannerView;
        private RequestParams request;
        private ClickBinder clickBinder;
        private ViewGroup adContainer;
        private AdClickHandler impressionTracker;

        public InMobiBannerAd(Context context, RequestParams request, float weight, long expireTime, NativeAdAdapter.AdapterListener listener) {
            this.clickBinder = new ClickBinder(context);
            this.request = request;
            try {
                this.bannerId = Long.valueOf(request.placementId);
            } catch (Exception e) {
            }
            this.context = context;
            // Overwrites the 15000 ms default only when the request timeout is positive.
            if (request.timeout > 0) {
                this.timeoutMillis = request.timeout;
            }
            this.weight = weight;
            this.expireTime = expireTime;
            this.listener = listener;
            // Handler() binds to the constructing thread's Looper, so the object must be built on
            // a Looper thread; the timeout runnable runs on that thread.
            this.handler = new Handler();
            setSource(this.request);

        }

        public void load() {
            AnalyticsLogger.logFillEvent(context, request, NativeAdPlatform.INMOBI_BANNER.key);
            // The SDK banner exists only after load(), so bindContainer skips placement when
            // binding happens first.
            bannerView = new com.inmobi.ads.InMobiBanner(context, bannerId);
            bannerView.setListener(this);
            bannerView.setEnableAutoRefresh(true);
            // The 300x250 size is in dp and converted by toPx; at density 2.0 the banner is set to
            // 600x500 px.
            bannerView.setBannerSize(toPx(300), toPx(250));
            bannerView.load();
            // The timeout is armed after load() is started; the load callbacks remove it.
            scheduleTimeout();
        }

        @Override
        public void onAdLoadSucceeded(com.inmobi.ads.InMobiBanner banner) {
            // Clears every pending message on this handler, which cancels the timeout runnable so
            // it cannot report after success.
            handler.removeCallbacksAndMessages(null);
            setAdSource(NativeAdPlatform.INMOBI_BANNER);
            setRating(weight);
            setExpireTime(expireTime);
            setLoadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onAdsLoaded(Collections.singletonList(this));
                // Clearing the listener makes this the only report; a later success callback, a
                // failure or the timeout then finds null and reports nothing.
                listener = null;
            }
        }

        @Override
        public void onAdLoadFailed(com.inmobi.ads.InMobiBanner banner, InMobiAdRequestStatus status) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // Only the SDK's NO_FILL code maps to NETWORK_NO_FILL; a null status or any other
                // code becomes UNSPECIFIED.
                listener.onAdsFailed(status != null && status.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL
                        ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                listener = null;
            }
        }

        /**
         * Multiplies by the display density and rounds to the nearest pixel; 250 dp at density 1.5
         * gives 375 px.
         */
        private int toPx(int dp) {
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }

        @Override
        public void onClick(View view) {
            // Posts a request-type event tagged with style "2", the same style onPrepare uses for
            // this banner.
            EventDispatcher.post(context,
                    new AdRequestEvent(getCacheKey())
                            .withRequestInfo(request, NativeAdPlatform.INMOBI_BANNER.key, "")
                            .withStyle("2"));
        }

        /**
         * Clears the impression tracker and the click binding for this view; the banner stays
         * inside adContainer.
         */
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
         * Defers to the base click handling only; no SDK click call is made here.
         */
        @Override
        public void onClick2(View view) {
            handleClick();
        }

        /**
         * After timeoutMillis it marks timedOut and reports NETWORK_TIMEOUT, but only when no
         * success or failure has cleared the listener first.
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
         * With the listener cleared, a timeout that fires later reports nothing. The timing key
         * joins the platform key with bannerId, matching the load's placement.
         */
        @Override
        public void destroy() {
            super.destroy();
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            destroyed = true;
            listener = null;
            TimingTracker.getInstance().clearAllStages(request.keyword, NativeAdPlatform.INMOBI_BANNER.key + bannerId);
            AdCache.removeAd(getCacheKey());
        }

        @Override
        public void bindTo(NativeViewBinding binding) {
            super.bindTo(binding);
            bindContainer(binding);
        }

        /**
         * Builds the impression tracker from the first binding's rootView and reuses it for later
         * bindings. Placement happens only when adChoiceContainer is a FrameLayout.
         */
        private void bindContainer(NativeViewBinding binding) {
            if (impressionTracker == null) {
                impressionTracker = new AdClickHandler(binding.rootView);
            }
            if (binding.adChoiceContainer != null && binding.adChoiceContainer instanceof FrameLayout) {
                adContainer = binding.adChoiceContainer;
                adContainer.removeAllViews();
                if (adContainer.getChildCount() == 0) {
                    try {
                        if (bannerView != null) {
                            // A view can have only one parent, so the banner's previous parent is
                            // emptied before re-adding. This removes every child of that parent,
                            // not just the banner.
                            ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                            if (viewGroup != null) {
                                viewGroup.removeAllViews();
                            }
                            ViewGroup.LayoutParams containerParams = adContainer.getLayoutParams();
                            // This sets gravity on the container's own params inside its parent,
                            // not on the banner. It is skipped when the parent is not a FrameLayout.
                            if (containerParams instanceof FrameLayout.LayoutParams) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) containerParams;
                                layoutParams.gravity = Gravity.CENTER;
                            }
                            adContainer.addView(bannerView);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * The show event passes the platform key as the third argument with an empty second,
         * unlike onClick, which puts the key second; both use style "2".
         */
        @Override
        public void onPrepare() {
            super.onPrepare();
            EventDispatcher.post(
                    context,
                    new AdShowEvent(getCacheKey())
                            .withRequestInfo(request, "", NativeAdPlatform.INMOBI_BANNER.key)
                            .withStyle("2")
            );
        }

        /**
         * Applies the same container placement as bindTo after the base click-view binding.
         */
        @Override
        public void bindWithClickViews(NativeViewBinding binding, List<View> clickableViews) {
            super.bindWithClickViews(binding, clickableViews);
            bindContainer(binding);
        }

        @Override
        public boolean isVideo() {
            return true;
        }
    }

}
