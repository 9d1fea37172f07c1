/*
 * Turns the SDK's NativeAd into the BaseNativeAd2 model used by the mediation layer. createAd
 * checks the request extras and, when they hold a placement id, builds a MyTargetNativeAd and
 * starts its load. The inner ad loads the SDK ad, arms a main-thread timeout, and reports to the
 * AdapterListener at most once, whichever of onLoad, onNoAd or the timeout comes first, because
 * each path nulls loadListener after use. Binding attaches impression and click tracking to the
 * given views and forwards shows and clicks to both the SDK and the base class. destroy then
 * releases the trackers, the cache entry and the timing stages.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.my.target.nativeads.NativeAd;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;
import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.TimingTracker;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

public class MyTargetNative extends NativeAdAdapter {

    private Context context;
    /**
     * Holds the ad built by the latest createAd call that had valid parameters.
     */
    private MyTargetNativeAd loader;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        this.context = context;

        // The key is read exactly as spelled. A missing key, a null RequestParams or an empty
        // placement id fails with NETWORK_INVALID_PARAMETER, no ad is built, and this adapter is
        // still returned.
        if (localExtras.containsKey("request_paramters")) {
            final RequestParams requestParameters = (RequestParams) localExtras.get("request_paramters");
            if (requestParameters == null || TextUtils.isEmpty(requestParameters.placementId)) {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                // These casts unbox the values directly. A missing network_weight or
                // key_native_expire_time entry throws NullPointerException, and a value of another
                // boxed type throws ClassCastException.
                float priority = (float) localExtras.get("network_weight");
                long timeoutDelayMs = (long) localExtras.get("key_native_expire_time");
                loader = new MyTargetNativeAd(context, requestParameters, priority, timeoutDelayMs, listener);
                loader.startLoad();
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        // The load result reaches the caller only through the listener; the return value is the
        // same in every case.
        return this;
    }

    @Override
    protected boolean isReady() {
        // Class.forName either returns a class or throws, so this is true exactly when the SDK's
        // NativeAd class can be loaded, and false on ClassNotFoundException.
        try {
            return Class.forName("com.my.target.nativeads.NativeAd") != null;
        } catch (Exception e) {
            //ignore
        }
        return false;
    }

    /**
     * Non-static so that startLoad can build the SDK ad with the outer adapter's context.
     */
    private class MyTargetNativeAd extends BaseNativeAd2 implements NativeAd.NativeAdListener {

        private NativeAd nativeAd;
        private AdClickHandler impressionTracker;
        private ClickBinder clickBinder;
        private RequestParams params;
        private AdapterListener loadListener;
        private Handler handler;
        private Context context;
        private int slotId;
        /**
         * Default load timeout; the constructor replaces it only with a positive params.timeout.
         */
        private long timeoutMs = 15000L;
        private float weight;
        private long expireTime;
        private boolean timedOut;
        private boolean autoLoadImages;

        private boolean allowVideo;

        public MyTargetNativeAd(Context context, RequestParams params, float priority, long timeoutDelayMs, AdapterListener listener) {
            this.context = context;
            clickBinder = new ClickBinder(context);
            this.params = params;
            try {
                // A placement id that is not a decimal integer leaves slotId at 0, and the load
                // still goes ahead with that slot. For example "12345" gives 12345, while "abc"
                // gives 0.
                slotId = Integer.valueOf(params.placementId);
            } catch (Exception e) {
                //ignore
            }
            // Overwrites the 15000 ms default only when the timeout in params is positive.
            if (params.timeout > 0) {
                timeoutMs = params.timeout;
            }
            weight = priority;
            expireTime = timeoutDelayMs;
            autoLoadImages = params.allowVideo;
            allowVideo = params.allowImage;
            loadListener = listener;
            // A no-argument Handler binds to the Looper of the constructing thread, so this
            // constructor must run on a thread with a Looper, and the timeout runnable runs there.
            handler = new Handler();

            setSource(this.params);
        }

        void startLoad() {
            AnalyticsLogger.logFillEvent(context, params, NativeAdPlatform.MY_TARGET_NATIVE.key);
            nativeAd = new NativeAd(slotId, MyTargetNative.this.context);
            // SDK image auto-loading is always off here; bindViews loads the cover image itself
            // through ImageLoader.
            nativeAd.setAutoLoadImages(false);
            nativeAd.setListener(this);
            nativeAd.load();
            // The timeout is armed after load(). If load() calls back synchronously, the removal
            // in onLoad runs before this post and the timeout still fires later, but by then
            // loadListener is null, so nothing is reported twice.
            startTimeout();
        }

        private void startTimeout() {
            handler.postDelayed(new Runnable() {
                public void run() {
                    timedOut = true;
                    // This reports only if neither SDK callback came first. Clearing the listener
                    // turns a later onLoad or onNoAd into a no-op for the caller.
                    if (null != loadListener) {
                        loadListener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                        loadListener = null;
                    }
                }
            }, timeoutMs);
        }

        @Override
        public void onLoad(NativeAd ad) {
            // Cancels the pending timeout, the only message ever posted to this handler, before
            // stamping rating, expiry and load time in milliseconds.
            handler.removeCallbacksAndMessages(null);
            setAdSource(NativeAdPlatform.MY_TARGET_NATIVE);
            setRating(weight);
            setExpireTime(expireTime);
            setLoadTime(System.currentTimeMillis());
            if (null != loadListener) {
                loadListener.onAdsLoaded(Collections.singletonList(this));
                loadListener = null;
            }
        }

        @Override
        public void onNoAd(String reason, NativeAd ad) {
            // Every SDK no-ad reason maps to NETWORK_NO_FILL; the reason string is not passed on.
            handler.removeCallbacksAndMessages(null);
            if (null != loadListener) {
                loadListener.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                loadListener = null;
            }
        }

        @Override
        public void bindTo(NativeViewBinding nativeViewBinding) {
            super.bindTo(nativeViewBinding);
            bindViews(nativeViewBinding);
            if (null != clickBinder && null != nativeViewBinding.rootView) {
                clickBinder.unbind(nativeViewBinding.rootView);
                clickBinder.bindClick(nativeViewBinding.rootView, this);
            }
        }

        @Override
        public void bindWithClickViews(NativeViewBinding nativeViewBinding, List<View> clickables) {
            super.bindWithClickViews(nativeViewBinding, clickables);
            bindViews(nativeViewBinding);
            if (null != clickBinder && null != nativeViewBinding.rootView) {
                clickBinder.unbind(nativeViewBinding.rootView);
                // A null or empty list falls back to the root view, both for SDK registration and
                // for the local click binding.
                if (null != clickables && clickables.size() > 0) {
                    for (View view : clickables) {
                        // Each clickable view is registered with the SDK so that it counts its own
                        // clicks, and the same views are bound locally for handleClick.
                        if (null != nativeAd) {
                            nativeAd.registerView(view);
                        }
                    }
                    clickBinder.bindClick(clickables, this);
                } else {
                    if (null != nativeAd) {
                        nativeAd.registerView(nativeViewBinding.rootView);
                    }
                    clickBinder.bindClick(nativeViewBinding.rootView, this);
                }
            }
        }

        /**
         * The impression tracker is built once, from the first root view it sees, and reused
         * afterwards. Only the first non-null of media, icon and title view is added to it. When a
         * media view exists, its children are replaced by one full-size, centre-cropped ImageView
         * that shows the cover image.
         */
        private void bindViews(NativeViewBinding nativeViewBinding) {
            if (null == impressionTracker) {
                impressionTracker = new AdClickHandler(nativeViewBinding.rootView);
            }
            if (null != nativeViewBinding.mediaView) {
                impressionTracker.addView(nativeViewBinding.mediaView, this);
            } else if (null != nativeViewBinding.iconView) {
                impressionTracker.addView(nativeViewBinding.iconView, this);
            } else if (null != nativeViewBinding.titleView) {
                impressionTracker.addView(nativeViewBinding.titleView, this);
            }

            if (null != nativeViewBinding.mediaView && null != nativeViewBinding.mediaView) {
                nativeViewBinding.mediaView.removeAllViews();
                ImageView bannerImageView = new ImageView(nativeViewBinding.mediaView.getContext());
                bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT for both width and height.
                bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                nativeViewBinding.mediaView.addView(bannerImageView);
                if (null != getCoverImage()) {
                    ImageLoader.load(getCoverImage(), bannerImageView);
                }
            }
        }

        // When the ad view is actually shown to the user
        @Override
        public void onClick(View view) {
            // The show goes to the SDK first, then to the base impression handling, and then an
            // AdRequestEvent keyed by this ad's cache key is posted.
            if (null != nativeAd) {
                nativeAd.handleShow();
            }
            handleImpression();
            EventDispatcher.post(context,
                    new AdRequestEvent(getCacheKey())
                            .withRequestInfo(params, getAdSource().key, getPlacementId())
                            .withStyle("0"));
        }

        @Override
        public void onClick2(View view) {
            // The clicked view goes to the SDK before the base click handling runs.
            if (null != nativeAd) {
                nativeAd.handleClick(view);
            }
            handleClick();
        }

        @Override
        public void onPrepare() {
            EventDispatcher.post(context,
                    new AdShowEvent(getCacheKey())
                            .withRequestInfo(params, getPlacementId(), getAdSource().key)
                            .withAdContent(this)
                            .withStyle("0"));
        }

        @Override
        public void unregisterView(View view) {
            // Clears the watched views but keeps the tracker, so a later bind can reuse it. Clicks
            // are unbound only from the given view, and SDK registration stays until destroy.
            super.unregisterView(view);
            if (null != impressionTracker) {
                impressionTracker.clear();
            }
            if (null != clickBinder) {
                clickBinder.unbind(view);
            }
        }

        @Override
        public void destroy() {
            // The timing stages are keyed by the request keyword and by the platform key followed
            // directly by the numeric slot id.
            super.destroy();
            if (null != impressionTracker) {
                impressionTracker.destroy();
            }
            if (null != nativeAd) {
                nativeAd.unregisterView();
            }
            AdCache.removeAd(getCacheKey());
            TimingTracker.getInstance().clearAllStages(params.keyword, NativeAdPlatform.MY_TARGET_NATIVE.key + slotId);
        }
    }
}
