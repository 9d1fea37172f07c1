/*
 * Connects the MobPower native SDK to the NativeAdAdapter contract. isSupported checks that the
 * SDK class loads and then initialises the SDK from manifest meta-data with an upload data level
 * taken from isSdkAvailable(). createAd checks the request and starts a load through the inner
 * MobPowerNativeAd. That object resyncs the upload level, requests ads, arms a Handler timeout,
 * and reports whichever of success, failure or timeout comes first. On binding it registers the
 * root view with the SDK, draws the cover image into mediaView and picks one impression view.
 * destroy unregisters and releases the SDK object.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mobpower.api.Ad;
import com.mobpower.api.AdError;
import com.mobpower.api.AdListener;
import com.mobpower.api.SDK;
import com.mobpower.nativeads.api.NativeAds;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.meta.MetaDataReader;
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

/**
 * Adapter for MobPower native ads. isSupported returns true when the SDK is present, after init.
 */
public class MobPowerNative extends NativeAdAdapter {

    /**
     * Holds the context passed to createAd as given, not its application context; it is handed to
     * the inner ad.
     */
    private Context appContext;
    private MobPowerNativeAd nativeAd;

    /**
     * A missing "request_paramters" entry, a null RequestParams or an empty placementId gives
     * NETWORK_INVALID_PARAMETER and returns this without loading.
     */
    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        appContext = context;
        if (localExtras.containsKey("request_paramters")) {
            RequestParams param = (RequestParams) localExtras.get("request_paramters");
            if (param != null && !TextUtils.isEmpty(param.placementId)) {
                String placementIdString = "";
                try {
                    placementIdString = param.placementId;
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(placementIdString)) {
                    listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                    return this;
                }
                // Both extras must exist as Float and Long, or the unboxing casts throw.
                float netWeight = (float) localExtras.get("network_weight");
                long cacheTime = (long) localExtras.get("key_native_expire_time");
                nativeAd = new MobPowerNativeAd(appContext, placementIdString, param, netWeight, cacheTime, listener);
                nativeAd.load();
            } else {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    /**
     * Unlike the InMobi adapters, this reports false when the SDK class cannot be loaded, and it
     * inits only when it returns true.
     */
    @Override
    public boolean isSupported(Context context) {
        if (isReady()) {
            initSdk(context);
            return true;
        }
        return false;
    }

    /**
     * The app id is read as an int and turned into a String before init. The upload level is set
     * before SDK.init. Any exception skips init silently.
     */
    private void initSdk(Context context) {
        try {
            String apikey = MetaDataReader.getMetaString(context, "mob_power_api_key");
            String appid = String.valueOf(MetaDataReader.getMetaInt(context, "mob_power_app_Id"));
            SDK.setUploadDataLevel(context, getUploadDataLevel());
            SDK.init(context, appid, apikey);

        } catch (Exception e) {
        }
    }



    /**
     * Gives 1 when isSdkAvailable() is true and 2 otherwise; init and every load both use it.
     */
    private int getUploadDataLevel() {
        if (isSdkAvailable()) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * True only when com.mobpower.api.Ad can be loaded by name.
     */
    @Override
    protected boolean isReady() {

        try {
            Class<?> checkClass = Class.forName("com.mobpower.api.Ad");
            if (checkClass != null) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Non-static, so it keeps a reference to the adapter; syncUploadDataLevel needs that to call
     * the adapter's getUploadDataLevel.
     */
    class MobPowerNativeAd extends BaseNativeAd2 implements AdListener {

        private NativeAds nativeAds;
        private Ad ad;
        private AdClickHandler impressionTracker;
        private ClickBinder clickBinder;
        private boolean allowVideo;
        private boolean allowImage;
        private boolean destroyed, timedOut;
        private String sdkPlacementId;
        private float weight;
        private Context context;
        private RequestParams request;
        private NativeAdAdapter.AdapterListener listener;
        /**
         * Default of 15000 ms, replaced by a positive request timeout in the constructor.
         */
        private long timeoutMillis = 15000;
        private Handler handler;
        private long expireTime;

        public MobPowerNativeAd(Context context, String placementId, RequestParams request, float weight, long expireTime, AdapterListener listener) {
            this.context = context;
            this.request = request;
            clickBinder = new ClickBinder(context);
            sdkPlacementId = placementId;
            // Keeps the 15000 ms default unless a positive timeout is given.
            if (request.timeout > 0) {
                timeoutMillis = request.timeout;
            }
            this.weight = weight;
            allowVideo = request.allowVideo;
            allowImage = request.allowImage;
            this.expireTime = expireTime;
            this.listener = listener;
            // Bound to the constructing thread's Looper, which runs the timeout.
            handler = new Handler();
        }

        /**
         * The upload level is resynced before each request, so a change in isSdkAvailable() since
         * init reaches the SDK before the ad is requested.
         */
        public void load() {
            AnalyticsLogger.logFillEvent(context, request, NativeAdPlatform.MOBPOWER_NATIVE.key);
            syncUploadDataLevel();
            nativeAds = new NativeAds(context, sdkPlacementId, 1);
            nativeAds.setListener(this);
            nativeAds.loadAd();

            scheduleTimeout();
        }

        /**
         * Writes to the SDK only when its stored level differs from the computed one.
         */
        private void syncUploadDataLevel() {
            int level = getUploadDataLevel();
            if (level != SDK.getUploadDataLevel(context)) {
                SDK.setUploadDataLevel(context, level);
            }
        }

        /**
         * After timeoutMillis it marks timedOut, then returns early if destroy already ran.
         * Otherwise it reports NETWORK_TIMEOUT once, unless a load callback cleared the listener
         * first.
         */
        private void scheduleTimeout() {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MobPowerNativeAd.this.timedOut = true;
                    if (MobPowerNativeAd.this.destroyed) {
                        return;
                    }
                    if (listener != null) {
                        listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        listener = null;
                    }
                }
            }, timeoutMillis);
        }

        @Override
        public void onAdLoaded(List<Ad> ads) {
            // Clears every pending message on the handler, which cancels the timeout.
            handler.removeCallbacksAndMessages(null);
            // A null or empty list goes to onLoadError as NO_FILL, so the caller gets
            // NETWORK_NO_FILL. Otherwise only the first ad is kept.
            if (ads == null || ads.isEmpty()) {
                onLoadError(new AdError(AdError.NO_FILL, "no ad"));
                return;
            }
            ad = ads.get(0);
            setAdSource(NativeAdPlatform.MOBPOWER_NATIVE);
            setSource(request);
            setRating(weight);
            setExpireTime(expireTime);
            setLoadTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onAdsLoaded(Collections.singletonList(this));
                // Clearing the listener makes this the only report for this load.
                listener = null;
            }
        }

        @Override
        public void onLoadError(AdError error) {
            handler.removeCallbacksAndMessages(null);
            if (listener != null) {
                // Only AdError.NO_FILL maps to NETWORK_NO_FILL; a null error or any other code
                // gives UNSPECIFIED.
                listener.onAdsFailed(error != null && error.getCode() == AdError.NO_FILL
                        ? AdErrorCode.NETWORK_NO_FILL : AdErrorCode.UNSPECIFIED);
                listener = null;
            }
        }

        @Override
        public void bindWithClickViews(NativeViewBinding binding, List<View> clickableViews) {
            super.bindWithClickViews(binding, clickableViews);
            // bindTo runs super.bindTo as well, so the base binding happens twice on this path.
            bindTo(binding);
        }

        @Override
        public void bindTo(NativeViewBinding binding) {
            // Everything after the base binding is wrapped in one catch that swallows exceptions,
            // so a failure partway leaves the binding partly done with no report.
            super.bindTo(binding);
            try {
                if (clickBinder != null && binding.rootView != null) {
                    clickBinder.unbind(binding.rootView);
                    // The SDK registers the root view only when both the request object and a
                    // loaded ad exist. The call-to-action view is made non-clickable first so it
                    // does not consume taps itself.
                    if (nativeAds != null && ad != null) {
                        if (binding.callToActionView != null) {
                            binding.callToActionView.setClickable(false);
                        }
                        nativeAds.registerView(ad, binding.rootView);
                    }
                }
                if (impressionTracker == null) {
                    impressionTracker = new AdClickHandler(binding.rootView);
                }
                if (binding.mediaView != null) {
                    binding.mediaView.removeAllViews();
                    // A full-size ImageView replaces mediaView's children; the cover image is
                    // loaded into it only when getCoverImage() is non-null.
                    ImageView imgView = new ImageView(binding.mediaView.getContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imgView.setLayoutParams(params);
                    binding.mediaView.addView(imgView);
                    if (getCoverImage() != null) {
                        ImageLoader.load(getCoverImage(), imgView);
                    }
                }
                // The tracker gets the first present view among mediaView, iconView and titleView.
                if (binding.mediaView != null) {
                    impressionTracker.addView(binding.mediaView, this);
                } else if (binding.iconView != null) {
                    impressionTracker.addView(binding.iconView, this);
                } else if (binding.titleView != null) {
                    impressionTracker.addView(binding.titleView, this);
                }
            } catch (Exception e) {

            }
        }

        /**
         * Unbinds clicks on the view and clears the impression tracker; SDK registration is undone
         * only in destroy.
         */
        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (clickBinder != null) {
                clickBinder.unbind(view);
            }
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
        }

        /**
         * Runs the base click handling, then handleImpression, then posts a request event with
         * style "0", the same style as onPrepare.
         */
        @Override
        public void onClick(View view) {
            super.onClick(view);
            handleImpression();
            EventDispatcher.post(context,
                    new AdRequestEvent(getCacheKey())
                            .withRequestInfo(request, NativeAdPlatform.MOBPOWER_NATIVE.key, "")
                            .withStyle("0"));
        }

        /**
         * The show event carries the ad content and passes the platform key as the third argument.
         */
        @Override
        public void onPrepare() {
            super.onPrepare();
            EventDispatcher.post(context,
                    new AdShowEvent(getCacheKey())
                            .withRequestInfo(request, "", NativeAdPlatform.MOBPOWER_NATIVE.key)
                            .withAdContent(this)
                            .withStyle("0")
            );
        }

        /**
         * Setting destroyed makes a later timeout return early. The SDK object is unregistered and
         * released when it exists, and the timing key uses the string placement id.
         */
        @Override
        public void destroy() {
            super.destroy();
            destroyed = true;
            if (nativeAds != null) {
                nativeAds.unRegisterView();
                nativeAds.release();
            }
            AdCache.removeAd(getCacheKey());
            TimingTracker.getInstance().clearAllStages(request.keyword, NativeAdPlatform.MOBPOWER_NATIVE.key + sdkPlacementId);
        }


    }
}
