package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ImageLoader;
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
 * Adapter for AdMob native ads. The placement's AdmobNativeType ("admob_native_type") says whether
 * content ads, app-install ads or both are asked for; createAd always returns this adapter, even
 * when it has already reported a failure to the listener.
 */
public class AdmobNative extends NativeAdAdapter {

    private AdmobNativeAd loader;

    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            if (requestParams == null || TextUtils.isEmpty(requestParams.placementId)) {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            } else {
                float networkWeight = (float) localExtras.get("network_weight");
                long expireTime = (long) localExtras.get("key_native_expire_time");
                AdmobNativeType nativeType = (AdmobNativeType) localExtras.get("admob_native_type");
                loader = new AdmobNativeAd(context, requestParams, networkWeight, expireTime, listener);
                // Without personalised-ads consent the request asks for non-personalised ads.
                loader.startLoad(nativeType, isSdkAvailable());
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    protected boolean isReady() {
        try {
            return Class.forName("com.google.android.gms.ads.AdLoader") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Wraps the one content or app-install ad a load brings. The load, its failure or the timeout,
     * whichever comes first, reaches the listener, which is then cleared.
     */
    private static class AdmobNativeAd extends BaseNativeAd2
            implements NativeContentAd.OnContentAdLoadedListener, NativeAppInstallAd.OnAppInstallAdLoadedListener {

        private Context context;
        private RequestParams requestParams;
        private AdapterListener listener;
        private Handler handler = new Handler();
        private long timeoutMillis = 15000L;
        private boolean timedOut;
        private NativeAd nativeAd;
        private ViewGroup adContainer;
        private AdClickHandler impressionTracker;

        AdmobNativeAd(Context context, RequestParams requestParams, float networkWeight, long expireTime, AdapterListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.listener = listener;
            if (requestParams.timestamp > 0) {
                timeoutMillis = requestParams.timestamp;
            }
            setRating(networkWeight);
            setExpireTime(expireTime);
            setAdSource(NativeAdPlatform.ADMOB_NATIVE);
            setPlacementId(requestParams.placementId);
            setSource(requestParams);
        }

        void startLoad(AdmobNativeType nativeType, boolean personalized) {
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.ADMOB_NATIVE.key);
            AdLoader.Builder builder = new AdLoader.Builder(context, requestParams.placementId);
            // CONTENT_AD and INSTALL_AD ask for their own kind only, ALL for both.
            if (nativeType != AdmobNativeType.INSTALL_AD) {
                builder.forContentAd(this);
            }
            if (nativeType != AdmobNativeType.CONTENT_AD) {
                builder.forAppInstallAd(this);
            }
            AdRequest.Builder request = new AdRequest.Builder();
            if (!personalized) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            builder.withAdListener(adListener).build().loadAd(request.build());
            startTimeout();
        }

        private final AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                handler.removeCallbacksAndMessages(null);
                AdErrorCode resultCode;
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_NO_FILL:
                        resultCode = AdErrorCode.NETWORK_NO_FILL;
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        resultCode = AdErrorCode.CONNECTION_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        resultCode = AdErrorCode.INTERNAL_ERROR;
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        resultCode = AdErrorCode.NETWORK_INVALID_REQUEST;
                        break;
                    default:
                        resultCode = AdErrorCode.UNSPECIFIED;
                        break;
                }
                reportResult(0, resultCode);
                if (listener != null) {
                    listener.onAdsFailed(resultCode);
                    listener = null;
                }
            }

            @Override
            public void onAdLeftApplication() {
                // The SDK counts clicks on the asset views registered in bindViews.
                handleClick();
            }
        };

        private void startTimeout() {
            handler.postDelayed(new Runnable() {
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
        public void onContentAdLoaded(NativeContentAd ad) {
            onLoaded(ad, ad.getHeadline(), ad.getBody(), ad.getCallToAction(), ad.getImages(), ad.getLogo());
        }

        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
            onLoaded(ad, ad.getHeadline(), ad.getBody(), ad.getCallToAction(), ad.getImages(), ad.getIcon());
        }

        private void onLoaded(NativeAd ad, CharSequence headline, CharSequence body, CharSequence callToAction,
                              List<NativeAd.Image> images, NativeAd.Image icon) {
            handler.removeCallbacksAndMessages(null);
            nativeAd = ad;
            setRawAd(ad);
            setTitle(headline == null ? null : headline.toString());
            setSummary(body == null ? null : body.toString());
            setCallToAction(callToAction == null ? null : callToAction.toString());
            setCoverImage(toNativeImage(images == null || images.isEmpty() ? null : images.get(0)));
            setIconImage(toNativeImage(icon));
            setLoadTime(System.currentTimeMillis());
            // Cached before the fill event, which reads the AdMob ad's details through AdCache.
            AdCache.cacheAd(this);
            reportResult(1, AdErrorCode.RESULT_0K);
            if (listener != null) {
                listener.onAdsLoaded(Collections.singletonList(this));
                listener = null;
            }
        }

        /**
         * An image without a URI gives an empty NativeImage, so getUrl() always has an object.
         */
        private static NativeImage toNativeImage(NativeAd.Image image) {
            if (image == null || image.getUri() == null) {
                return new NativeImage();
            }
            return new NativeImage(image.getUri().toString());
        }

        /**
         * After a timeout the result is logged as NETWORK_TIMEOUT, with the real code's message.
         */
        private void reportResult(int fillCount, AdErrorCode errorCode) {
            String errorMsg = null;
            if (timedOut) {
                errorMsg = errorCode.message;
                errorCode = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent(getCacheKey())
                    .withFillResult(requestParams, NativeAdPlatform.ADMOB_NATIVE.key, errorCode, errorMsg)
                    .withFillCount(fillCount)
                    .withStyle("0"));
        }

        @Override
        public void bindTo(NativeViewBinding viewBinding) {
            super.bindTo(viewBinding);
            bindViews(viewBinding, viewBinding.getClickableViews());
        }

        @Override
        public void bindWithClickViews(NativeViewBinding viewBinding, List<View> clickViews) {
            super.bindWithClickViews(viewBinding, clickViews);
            bindViews(viewBinding, clickViews);
        }

        /**
         * Puts the AdMob ad view into the ad-choice container and tells it which of the binding's
         * views show which asset (with clickable views given, only those). As at the other
         * callers, iconView is the banner and mainImageView the icon.
         */
        private void bindViews(NativeViewBinding viewBinding, List<View> clickViews) {
            View imageView = viewBinding.iconView;
            if (viewBinding.mediaView != null) {
                viewBinding.mediaView.removeAllViews();
                ImageView bannerImageView = new ImageView(viewBinding.mediaView.getContext());
                bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bannerImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                viewBinding.mediaView.addView(bannerImageView);
                if (getCoverImage() != null) {
                    ImageLoader.load(getCoverImage(), bannerImageView);
                }
                imageView = bannerImageView;
            }
            ViewGroup adView = null;
            if (nativeAd instanceof NativeContentAd) {
                NativeContentAdView contentAdView = new NativeContentAdView(context);
                contentAdView.setHeadlineView(clickable(viewBinding.titleView, clickViews));
                contentAdView.setBodyView(clickable(viewBinding.summaryView, clickViews));
                contentAdView.setCallToActionView(clickable(viewBinding.callToActionView, clickViews));
                contentAdView.setLogoView(clickable(viewBinding.mainImageView, clickViews));
                contentAdView.setImageView(clickable(imageView, clickViews));
                contentAdView.setNativeAd((NativeContentAd) nativeAd);
                adView = contentAdView;
            } else if (nativeAd instanceof NativeAppInstallAd) {
                NativeAppInstallAdView installAdView = new NativeAppInstallAdView(context);
                installAdView.setHeadlineView(clickable(viewBinding.titleView, clickViews));
                installAdView.setBodyView(clickable(viewBinding.summaryView, clickViews));
                installAdView.setCallToActionView(clickable(viewBinding.callToActionView, clickViews));
                installAdView.setIconView(clickable(viewBinding.mainImageView, clickViews));
                installAdView.setImageView(clickable(imageView, clickViews));
                installAdView.setNativeAd((NativeAppInstallAd) nativeAd);
                adView = installAdView;
            }
            if (adView != null && viewBinding.adChoiceContainer != null) {
                adContainer = viewBinding.adChoiceContainer;
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }

            if (impressionTracker == null) {
                impressionTracker = new AdClickHandler(viewBinding.rootView);
            }
            if (viewBinding.mediaView != null) {
                impressionTracker.addView(viewBinding.mediaView, this);
            } else if (viewBinding.iconView != null) {
                impressionTracker.addView(viewBinding.iconView, this);
            } else if (viewBinding.titleView != null) {
                impressionTracker.addView(viewBinding.titleView, this);
            }
        }

        private static View clickable(View view, List<View> clickViews) {
            return clickViews == null || clickViews.isEmpty() || clickViews.contains(view) ? view : null;
        }

        // When the ad view is actually shown to the user
        @Override
        public void onClick(View view) {
            handleImpression();
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, NativeAdPlatform.ADMOB_NATIVE.key, getPlacementId())
                    .withStyle("0"));
        }

        @Override
        public void onPrepare() {
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, getPlacementId(), NativeAdPlatform.ADMOB_NATIVE.key)
                    .withAdContent(this)
                    .withStyle("0"));
        }

        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer = null;
            }
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
        }

        @Override
        public void destroy() {
            super.destroy();
            handler.removeCallbacksAndMessages(null);
            listener = null;
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            AdCache.removeAd(getCacheKey());
            TimingTracker.getInstance().clearAllStages(requestParams.keyword, NativeAdPlatform.ADMOB_NATIVE.key + requestParams.placementId);
        }
    }
}
