/*
 * Links the public requester to a NativeAdManager. load() checks that native ads are available for
 * the unit before starting the manager, and LoadListener turns a loaded ad into an
 * InflatableNativeAd, using the binder registered for it or a default built from the request's
 * view binder. The event listener hears one impression and is then cleared, while errors leave it
 * set; destroy detaches the manager's listener before cancelling it.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;

import org.galvalor.stark.config.AdConfig;
import org.galvalor.stark.nativeads.binder.AdViewBinder;
import org.galvalor.stark.nativeads.binder.BinderRegistry;
import org.galvalor.stark.nativeads.binder.NativeAdViewBinder;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;
import org.galvalor.stark.nativeads.callback.NativeAdEventListener;

class NativeAdDispatcher {

    private Context context;
    private NativeAdSet request;
    private NativeAdManager loader;
    private NativeAdEventListener listener;
    private LoadListener loadListener;
    private BinderRegistry rendererFactory;

    public NativeAdDispatcher(Context context, NativeAdSet request) {
        this.context = context;
        this.request = request;
        rendererFactory = new BinderRegistry();
        loadListener = new LoadListener();
        loader = new NativeAdManager(context, request);
        loader.setListener(loadListener);
    }

    public void load() {
        // A null request is checked with an empty placement id.
        String placementId = request != null ? request.getUnitId() : "";
        AdConfig.AdType adType = AdConfig.AdType.TYPE_NATIVE;
        // A closed unit reports STARK_CLOSED and the manager is never started.
        if (!AdAvailabilityChecker.isAvailable(placementId, adType)) {
            if (listener != null) {
                listener.onError(AdErrorCode.STARK_CLOSED);
                listener = null;
            }
            return;
        }
        loader.load();
    }

    public void setRenderer(AdViewBinder renderer) {
        rendererFactory.register(renderer);
    }

    public void setListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loader.isLoading();
    }

    public void destroy() {
        if (loader != null) {
            loader.setListener(null);
            loader.cancel();
        }
        listener = null;
    }

    class LoadListener implements NativeAdCallback {
        @Override
        public void onAdLoaded(BaseNativeAd3 baseNativeAd) {
            // A null wrapper or wrapped ad is reported as UNSPECIFIED.
            if (baseNativeAd != null && baseNativeAd.getAd() != null) {
                BaseNativeAd2 nativeAd = baseNativeAd.getAd();
                AdViewBinder renderer = rendererFactory.find(nativeAd);
                if (renderer == null) {
                    renderer = new NativeAdViewBinder(request.getViewBinder());
                }
                if (listener != null) {
                    listener.onImpression(new InflatableNativeAd(context, request.getUnitId(), nativeAd, renderer));
                    listener = null;
                }
            } else {
                onAdError(AdErrorCode.UNSPECIFIED);
            }
        }

        @Override
        public void onAdError(AdErrorCode errorCode) {
            // Unlike onAdLoaded, the listener is not cleared, so it can hear later errors.
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
    }
}
