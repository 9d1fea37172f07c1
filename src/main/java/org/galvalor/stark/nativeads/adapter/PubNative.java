/*
 * Turns a PubnativeNetworkRequest into the BaseNativeAd2 model used by the mediation layer.
 * createAd splits the placement id into a zone id and an app token, fails with
 * NETWORK_INVALID_PARAMETER when either part is empty, and otherwise builds a PubNativeAd and
 * starts the request. The inner ad arms a main-thread timeout and reports to the AdapterListener
 * at most once, whichever of load, failure or timeout comes first. On binding, the loaded
 * PubnativeAdModel receives the title, description, banner, icon, call-to-action and disclosure
 * views and tracks the root view itself, so this class keeps no impression tracker of its own.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.pubnative.mediation.request.PubnativeNetworkRequest;
import net.pubnative.mediation.request.model.PubnativeAdModel;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.RequestParams;

public class PubNative extends NativeAdAdapter {

    private Context context;
    private PubNativeAd adLoader;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.context = context;
        // The key is read exactly as spelled. A missing key, a null RequestParams or an empty
        // placement id fails before any parsing.
        if (localExtras.containsKey("request_paramters")) {
            final RequestParams requestParameters = (RequestParams) localExtras.get("request_paramters");
            if (requestParameters == null || TextUtils.isEmpty(requestParameters.placementId)) {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                // Worked cases: "12_abc" gives zone "12" and token "abc". "12_abc_x" ignores the
                // third part. "12" and "12_" both give a one-element split (String.split drops
                // trailing empty strings), so index 1 throws and the token stays "". "_abc" gives
                // an empty zone. The last three all fail just below.
                String zoneId = "";
                String appToken = "";
                try {
                    // id format: <zone id>_<app token>
                    String id = requestParameters.placementId;
                    zoneId = id.split("_")[0];
                    appToken = id.split("_")[1];
                } catch (Exception ex) {
                    //ignore
                }

                if (TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(appToken)) {
                    listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                } else {
                    // These casts unbox the values directly. A missing entry throws
                    // NullPointerException, and a value of another boxed type throws
                    // ClassCastException.
                    float priority = (float) localExtras.get("network_weight");
                    long timeoutDelayMs = (long) localExtras.get("key_native_expire_time");
                    adLoader = new PubNativeAd(context, zoneId, appToken, requestParameters, priority, timeoutDelayMs, listener);
                    adLoader.startLoad();
                }
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isReady() {
        try {
            // Class.forName either returns a class or throws, so this is true exactly when the
            // model class can be loaded.
            return Class.forName("net.pubnative.mediation.request.model.PubnativeAdModel") != null;
        } catch (Exception ignored) {
        }
        return false;
    }

    class PubNativeAd extends BaseNativeAd2 implements PubnativeNetworkRequest.Listener, PubnativeAdModel.Listener {

        private RequestParams params;
        private AdapterListener loadListener;
        private Handler handler;
        private PubnativeNetworkRequest request;

        private String zoneId;
        private String appToken;
        /**
         * Default load timeout in milliseconds; the constructor replaces it only with a positive
         * params.timeout.
         */
        private long timeoutMs = 15000L;
        private float weight;
        private long expireTime;
        private boolean autoLoadImages;
        private boolean allowVideo;
        private Context context;
        /**
         * Stays null until the request loads; bindTo skips all model binding while it is null.
         */
        private PubnativeAdModel ad;
        private ClickBinder clickBinder;

        public PubNativeAd(Context context, String zone, String token, RequestParams params, float priority, long timeoutDelayMs, AdapterListener listener) {
            this.context = context;
            this.params = params;
            clickBinder = new ClickBinder(context);
            zoneId = zone;
            // A non-positive timeout keeps the 15000 ms default.
            if (params.timeout > 0) {
                timeoutMs = params.timeout;
            }
            appToken = token;
            weight = priority;
            autoLoadImages = params.allowVideo;
            allowVideo = params.allowImage;
            expireTime = timeoutDelayMs;
            loadListener = listener;
            // A no-argument Handler binds to the constructing thread's Looper, so construction
            // must happen on a thread that has one.
            handler = new Handler();
            request = new PubnativeNetworkRequest();
        }

        public void startLoad() {
            // The request starts before the timeout is armed. A synchronous callback would still
            // leave the timeout pending, but the timeout would then find loadListener null and
            // report nothing.
            request.start(context, appToken, zoneId, this);
            startTimeout();
        }

        @Override
        public void destroy() {
            super.destroy();
        }

        private void startTimeout() {
            handler.postDelayed(new Runnable() {
                public void run() {
                    // This reports only if neither request callback came first; nulling the
                    // listener silences any later callback.
                    if (null != loadListener) {
                        loadListener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        loadListener = null;
                    }
                }
            }, timeoutMs);
        }

        @Override
        public void onPubnativeNetworkRequestLoaded(PubnativeNetworkRequest request, PubnativeAdModel model) {
            // Cancels the timeout, which is the only message posted to this handler. The source
            // params are applied only once a model arrives.
            handler.removeCallbacksAndMessages(null);
            ad = model;
            setAdSource(NativeAdPlatform.PUB_NATIVE);
            setSource(params);
            setRating(weight);
            setExpireTime(expireTime);
            setLoadTime(System.currentTimeMillis());
            if (null != loadListener) {
                loadListener.onAdsLoaded(Collections.singletonList(this));
                loadListener = null;
            }
        }

        @Override
        public void onPubnativeNetworkRequestFailed(PubnativeNetworkRequest request, Exception exception) {
            // Every exception from the request maps to NETWORK_NO_FILL.
            handler.removeCallbacksAndMessages(null);
            if (null != loadListener) {
                loadListener.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                loadListener = null;
            }
        }

        @Override
        public void bindTo(NativeViewBinding nativeViewBinding) {
            try {
                if (null != clickBinder && null != nativeViewBinding.rootView) {
                    clickBinder.unbind(nativeViewBinding.rootView);
                }
                ImageView bannerImageView = null;
                if (null != nativeViewBinding.mediaView) {
                    nativeViewBinding.mediaView.removeAllViews();
                    bannerImageView = new ImageView(nativeViewBinding.mediaView.getContext());
                    bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                    nativeViewBinding.mediaView.addView(bannerImageView);
                } else if (null != nativeViewBinding.iconView) {
                    bannerImageView = nativeViewBinding.iconView;
                }

                if (null != ad) {
                    ad.withTitle(nativeViewBinding.titleView)
                            .withDescription(nativeViewBinding.summaryView)
                            .withBanner(bannerImageView)
                            .withIcon(nativeViewBinding.mainImageView)
                            .withCallToAction(nativeViewBinding.callToActionView)
                            .withAdvertisingDisclosureView(context, nativeViewBinding.adChoiceContainer)
                            .startTracking(context, (ViewGroup) nativeViewBinding.rootView);
                    ad.setListener(this);
                }
            } catch (Exception ex) {
                //ignore
            }
        }

        @Override
        public void bindWithClickViews(NativeViewBinding nativeViewBinding, List<View> clickables) {
            // The clickables reach only the base class. This class only ever unbinds its
            // ClickBinder and never binds it.
            super.bindWithClickViews(nativeViewBinding, clickables);
            bindTo(nativeViewBinding);
        }

        @Override
        public void unregisterView(View view) {
            // Unbinds local clicks from the given view only; the model's tracking is not stopped
            // here.
            super.unregisterView(view);
            if (null != clickBinder) {
                clickBinder.unbind(view);
            }
        }
    }
}
