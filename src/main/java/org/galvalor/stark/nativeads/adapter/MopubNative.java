/*
 * Adapts the MoPub native SDK to the NativeAdAdapter contract. A request reads RequestParams and
 * weighting values from the local extras, builds a MopubNativeLoader, and reports the outcome only
 * through the AdapterListener. The loader syncs consent, asks MoPub for a static native ad, and
 * races that request against a Handler timeout; it can also preload cover and icon images, and it
 * posts fill and load events. Each loaded NativeAd is wrapped in MopubNativeAd, which copies its
 * assets and rewrites slotId and appId on the RequestParams it shares with the loader. The wrapper
 * renders into a NativeViewBinding according to which mediated network produced the ad. Binding
 * comes before unregisterView, and destroy ends the wrapper's life.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.AdmobMediumBannerNative;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.GooglePlayServicesNative;
import com.mopub.nativeads.MoPubCustomEventNative;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MopubMediumBannerNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ClickBinder;
import org.galvalor.stark.nativeads.ImageCallbacks;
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
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;

public class MopubNative extends NativeAdAdapter {
    /**
     * Holds the latest loader so it stays referenced after requestNative returns; each request
     * replaces it.
     */
    private Loadable loader = null;

    /**
     * Delegates to requestNative, whose result is null on every path; the loaded ad reaches the
     * caller through the listener instead. The raw Map types are passed on unchecked.
     */
    @Override
    protected NativeAdAdapter createAd(Context context, AdapterListener listener, Map localExtras, Map serverExtras) {
        return requestNative(context, listener, localExtras, serverExtras);
    }

    /**
     * Starts a load only when the local extras hold a RequestParams under "request_paramters" with
     * a non-empty placementId; otherwise the listener fails at once with
     * NETWORK_INVALID_PARAMETER. The extras must also hold "network_weight" as a Float and
     * "key_native_expire_time" as a Long, because both are cast and unboxed directly and a missing
     * entry throws.
     */
    protected MopubNative requestNative(Context context, AdapterListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        if (localExtras.containsKey("request_paramters")) {
            RequestParams requestParams = (RequestParams) localExtras.get("request_paramters");
            if (requestParams != null && !TextUtils.isEmpty(requestParams.placementId)) {
                float networkWeight = (float) localExtras.get("network_weight");
                long expireTime = (long) localExtras.get("key_native_expire_time");
                // The loader treats this value as the consent flag and pushes it into MoPub's
                // PersonalInfoManager before it makes the request.
                boolean isGdprConsent = this.isSdkAvailable();
                loader = new MopubNativeLoader(
                    context,
                    requestParams,
                    networkWeight,
                    expireTime,
                    isGdprConsent,
                    listener);
                // load() returns right after issuing the request; success or failure arrives later
                // through the loader's callbacks.
                loader.load();
            } else {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return null;
    }

    /**
     * Reports readiness by whether the MoPub NativeAd class can be loaded. Class.forName does not
     * return null, so the result is true exactly when the lookup throws no Exception.
     */
    @Override
    protected boolean isReady() {
        try {
            Class<?> clazz = Class.forName("com.mopub.nativeads.NativeAd");
            if (clazz != null) {
                return true;
            }
        } catch (Exception e) {
            // SDK not available
        }
        return false;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * Lets requestNative start a loader without depending on its concrete type; requestNative
     * calls load once on each new loader.
     */
    interface Loadable {
        void load();
    }

    /**
     * Wraps one loaded MoPub NativeAd as a BaseNativeAd2. At construction it copies the title,
     * text, images and rating, and tags the platform by the concrete BaseNativeAd class. The same
     * class test picks the rendering path in bindTo and bindWithClickViews. MoPub's impression and
     * click callbacks are routed into the base class handlers.
     */
    private static class MopubNativeAd extends BaseNativeAd2 {
        private NativeAd nativeAd;
        private Context context;
        private RequestParams requestParams;
        /**
         * Created on the first bind with that bind's rootView and kept across rebinds; cleared in
         * unregisterView and destroyed in destroy.
         */
        private AdClickHandler impressionTracker;
        private ClickBinder clickBinder;
        /**
         * Set by the id matchers while the Google Play Services renderer walks the click views. It
         * stays false when no holder view matched, and that triggers the fallback that binds every
         * asset view.
         */
        private boolean viewMatched;
        /**
         * Remembered so unregisterView can clear the adChoiceContainer that a MoPub banner was
         * prepared on.
         */
        private NativeViewBinding viewHolder;

        /**
         * Order matters here. populateFromAd needs nativeAd and requestParams assigned, and it
         * rewrites slotId and appId on requestParams before setSource receives the object. The
         * RequestParams instance is shared with the loader, so those rewrites also show up in the
         * loader's later events.
         */
        public MopubNativeAd(NativeAd ad, RequestParams requestParams, Context context) {
            this.context = context;
            nativeAd = ad;
            this.requestParams = requestParams;
            clickBinder = new ClickBinder(this.context);
            populateFromAd();
            setRawAd(ad);
            setSource(requestParams);
        }

        /**
         * True for both medium-banner wrappers, MoPub's and AdMob's; every other mediated type
         * counts as non-video.
         */
        @Override
        public boolean isVideo() {
            if (nativeAd != null) {
                BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
                if (baseNativeAd != null) {
                    if ((baseNativeAd instanceof MopubMediumBannerNative.NativeBannerAd)
                            || (baseNativeAd instanceof AdmobMediumBannerNative.AdmobBannerAd)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Style code attached to click, show and load events: "2" for either banner wrapper, "0"
         * otherwise.
         */
        private String mopubTypeCode() {
            return isVideo() ? "2" : "0";
        }

        private void populateFromAd() {
            // Registered first so MoPub impression and click callbacks reach handleImpression and
            // handleClick; destroy removes it before destroying the ad.
            nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    handleImpression();
                }

                @Override
                public void onClick(View view) {
                    handleClick();
                }
            });
            setAdSource(NativeAdPlatform.MOPUB_NATIVE);
            BaseNativeAd naAd = nativeAd.getBaseNativeAd();
            // Precondition: the base ad must be a StaticNativeAd. Any other class throws
            // ClassCastException here, and the wrapper is not built.
            StaticNativeAd staticNativeAd = (StaticNativeAd) naAd;
            setTitle(staticNativeAd.getTitle());
            setSummary(staticNativeAd.getText());
            setLoadTime(System.currentTimeMillis());
            // Default lifetime of 1000 * 3600 = 3,600,000 ms, one hour; the loader overwrites it
            // when its configured expire time is above zero.
            setExpireTime(1000 * 3600L);
            setStarRating(staticNativeAd.getStarRating());

            // A null or empty URL yields an empty NativeImage, so a cover image object is always
            // set here; the icon below follows the same rule.
            String mainImageURL = staticNativeAd.getMainImageUrl();
            if (!TextUtils.isEmpty(mainImageURL)) {
                setCoverImage(new NativeImage(mainImageURL));
            } else {
                setCoverImage(new NativeImage());
            }

            String iconImageURL = staticNativeAd.getIconImageUrl();
            if (!TextUtils.isEmpty(iconImageURL)) {
                setIconImage(new NativeImage(iconImageURL));
            } else {
                setIconImage(new NativeImage());
            }

            setCallToAction(staticNativeAd.getCallToAction());
            // The Mopub_type extra is 1 for a MoPub medium banner, 2 for an AdMob banner and 0 for
            // every other type. Both banner types and the two named networks overwrite slotId with
            // the platform key and appId with the network placement id. UNKNOWN leaves both
            // untouched, and only the non-banner branches call setAdType.
            if (naAd instanceof MopubMediumBannerNative.NativeBannerAd) {
                addExtra("Mopub_type", 1);
                requestParams.slotId = NativeAdPlatform.MOPUB_BANNER.key;
                requestParams.appId = staticNativeAd.getPlacementId();
            } else if (naAd instanceof AdmobMediumBannerNative.AdmobBannerAd) {
                addExtra("Mopub_type", 2);
                requestParams.slotId = NativeAdPlatform.ADMOB_BANNER.key;
                requestParams.appId = staticNativeAd.getPlacementId();
            } else {
                addExtra("Mopub_type", 0);
                if (naAd instanceof GooglePlayServicesNative.GooglePlayServicesNativeAd) {
                    setAdType(NativeAdPlatform.ADMOB_NATIVE);
                    requestParams.slotId = NativeAdPlatform.ADMOB_NATIVE.key;
                    requestParams.appId = staticNativeAd.getPlacementId();
                } else if (naAd instanceof com.mopub.nativeads.FacebookNative.FacebookStaticNativeAd) {
                    setAdType(NativeAdPlatform.FACEBOOK_NATIVE);
                    requestParams.slotId = NativeAdPlatform.FACEBOOK_NATIVE.key;
                    requestParams.appId = staticNativeAd.getPlacementId();
                } else {
                    setAdType(NativeAdPlatform.UNKNOWN);
                }
            }
        }

        /**
         * Binds for whole-view clicks, first removing any earlier ClickBinder binding on the root.
         * Banner wrappers are prepared only on the adChoiceContainer, and only if it is a
         * FrameLayout. Other types get a network-specific render and are then prepared on the root
         * view. Exceptions from rendering are swallowed, so the impression tracker is still
         * attached afterwards.
         */
        @Override
        public void bindTo(final NativeViewBinding holder) {
            viewHolder = holder;
            if (clickBinder != null && holder.rootView != null) {
                clickBinder.unbind(holder.rootView);
            }

            if (nativeAd != null) {
                try {
                    BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
                    if (baseNativeAd instanceof MopubMediumBannerNative.NativeBannerAd) {
                        if (holder.adChoiceContainer != null) {
                            if (holder.adChoiceContainer instanceof FrameLayout) {
                                nativeAd.prepare(holder.adChoiceContainer);
                            }
                        }
                    } else if (baseNativeAd instanceof AdmobMediumBannerNative.AdmobBannerAd) {
                        if (holder.adChoiceContainer != null) {
                            if (holder.adChoiceContainer instanceof FrameLayout) {
                                nativeAd.prepare(holder.adChoiceContainer);
                            }
                        }
                    } else {
                        if (baseNativeAd instanceof MoPubCustomEventNative.MoPubStaticNativeAd) {
                            renderStatic(holder);
                        } else if (baseNativeAd instanceof com.mopub.nativeads.FacebookNative.FacebookStaticNativeAd) {
                            renderFacebook(holder, (com.mopub.nativeads.FacebookNative.FacebookStaticNativeAd) baseNativeAd);
                        } else if (baseNativeAd instanceof GooglePlayServicesNative.GooglePlayServicesNativeAd) {
                            renderGooglePlayServices(holder, (GooglePlayServicesNative.GooglePlayServicesNativeAd) baseNativeAd, null, false);
                        } else {
                            renderGeneric(holder, baseNativeAd);
                        }

                        nativeAd.prepare(holder.rootView);
                    }
                } catch (Exception e) {
                }

                //add more views to binder
                if (impressionTracker == null) {
                    // Built once, so a later bind to a different root still reuses the tracker
                    // created for the first root.
                    impressionTracker = new AdClickHandler(holder.rootView);
                }
                // Only one view is added per bind: the icon if present, else the title, else the
                // adChoice container; with none of them, only the root is tracked.
                if (holder.iconView != null) {
                    impressionTracker.addView(holder.iconView, this);
                } else if (holder.titleView != null) {
                    impressionTracker.addView(holder.titleView, this);
                } else if (holder.adChoiceContainer != null) {
                    impressionTracker.addView(holder.adChoiceContainer, this);
                }
            }
        }

        /**
         * Same flow as bindTo, except that MoPub is prepared with the click view list. The Google
         * Play Services renderer also limits its registered asset views to those whose ids appear
         * in that list.
         */
        @Override
        public void bindWithClickViews(final NativeViewBinding holder, final List<View> clickViews) {
            viewHolder = holder;
            if (clickBinder != null && holder.rootView != null) {
                clickBinder.unbind(holder.rootView);
            }

            if (nativeAd != null) {
                try {
                    BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
                    if (baseNativeAd instanceof MopubMediumBannerNative.NativeBannerAd) {
                        if (holder.adChoiceContainer != null) {
                            if (holder.adChoiceContainer instanceof FrameLayout) {
                                nativeAd.prepare(holder.adChoiceContainer);
                            }
                        }
                    } else if (baseNativeAd instanceof AdmobMediumBannerNative.AdmobBannerAd) {
                        if (holder.adChoiceContainer != null) {
                            if (holder.adChoiceContainer instanceof FrameLayout) {
                                nativeAd.prepare(holder.adChoiceContainer);
                            }
                        }
                    } else {
                        if (baseNativeAd instanceof MoPubCustomEventNative.MoPubStaticNativeAd) {
                            renderStatic(holder);
                        } else if (baseNativeAd instanceof com.mopub.nativeads.FacebookNative.FacebookStaticNativeAd) {
                            renderFacebook(holder, (com.mopub.nativeads.FacebookNative.FacebookStaticNativeAd) baseNativeAd);
                        } else if (baseNativeAd instanceof GooglePlayServicesNative.GooglePlayServicesNativeAd) {
                            renderGooglePlayServices(holder, (GooglePlayServicesNative.GooglePlayServicesNativeAd) baseNativeAd, clickViews, true);
                        } else {
                            renderGeneric(holder, baseNativeAd);
                        }

                        nativeAd.prepare(holder.rootView, clickViews);
                    }
                } catch (Exception e) {
                }

                //add more views to binder
                if (impressionTracker == null) {
                    impressionTracker = new AdClickHandler(holder.rootView);
                }
                if (holder.iconView != null) {
                    impressionTracker.addView(holder.iconView, this);
                } else if (holder.titleView != null) {
                    impressionTracker.addView(holder.titleView, this);
                } else if (holder.adChoiceContainer != null) {
                    impressionTracker.addView(holder.adChoiceContainer, this);
                }
            }
        }

        /**
         * Fallback for any other base ad class: replaces the media container's content with a
         * center-cropped ImageView that fills it, then loads the cover image into it. Without a
         * media container nothing is drawn.
         */
        private void renderGeneric(NativeViewBinding holder, BaseNativeAd ad) {
            if (holder.mediaView != null) {
                holder.mediaView.removeAllViews();
                ImageView imageView = new ImageView(holder.mediaView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mediaView.addView(imageView);
                if (getCoverImage() != null)
                    ImageLoader.load(getCoverImage(), imageView);
            }
        }

        /**
         * Builds a Google native ad view for whichever of content ad or app-install ad is present,
         * checking the content ad first. With custom clicks and a non-empty list, only holder
         * views whose id matches a click view are registered; if none match, viewMatched stays
         * false and every asset view is registered anyway. Example: a list holding just the
         * call-to-action button registers only the call-to-action, plus no image view unless the
         * media container's id is listed. On the bindTo path viewMatched stays false, so the
         * fallback repeats the default assignments.
         */
        private void renderGooglePlayServices(NativeViewBinding holder, GooglePlayServicesNative.GooglePlayServicesNativeAd ad, List<View> clickViews, boolean isCustomClick) {
            viewMatched = false;
            NativeContentAd contentAd = ad.getContentAd();
            NativeAppInstallAd appInstallAd = ad.getAppInstallAd();
            if (contentAd != null) {
                NativeContentAdView view = new NativeContentAdView(context);

                // The click-view checks run only with a non-null, non-empty list, so the matchers
                // never iterate a null list.
                if (isCustomClick && hasViews(clickViews)) {
                    if (containsViewId(holder.titleView, clickViews)) {
                        view.setHeadlineView(holder.titleView);
                    }
                    if (containsViewId(holder.summaryView, clickViews)) {
                        view.setBodyView(holder.summaryView);
                    }
                    if (containsViewId(holder.callToActionView, clickViews)) {
                        view.setCallToActionView(holder.callToActionView);
                    }
                    if (containsViewId(holder.mainImageView, clickViews)) {
                        // Content ads take the holder's mainImageView as their logo view;
                        // app-install ads below take it as their icon view.
                        view.setLogoView(holder.mainImageView);
                    }
                } else {
                    bindContentViews(holder, view);
                }

                if (holder.mediaView != null) {
                    holder.mediaView.removeAllViews();
                    ImageView imageView = new ImageView(holder.mediaView.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                    holder.mediaView.addView(imageView);
                    // Unlike the text views, the media container is matched with
                    // containsViewIdAny, which also accepts ViewGroup entries in the click list.
                    if (!isCustomClick || !hasViews(clickViews) || containsViewIdAny(holder.mediaView, clickViews)) {
                        view.setImageView(imageView);
                    }

                    if (getCoverImage() != null)
                        ImageLoader.load(getCoverImage(), imageView);

                } else {
                    if (!isCustomClick || !hasViews(clickViews) || containsViewId(holder.iconView, clickViews)) {
                        view.setImageView(holder.iconView);
                    }
                }

                // Reached when no click view matched or no custom list was given; every text view
                // is bound again, and the image view becomes the media child or the icon.
                if (!viewMatched) {
                    bindContentViews(holder, view);
                    if (holder.mediaView != null) {
                        if (holder.mediaView.getChildCount() > 0) {
                            view.setImageView(holder.mediaView.getChildAt(0));
                        }
                    } else {
                        view.setImageView(holder.iconView);
                    }
                }

                // The ad view is placed into the adChoice container, which is first cleared of its
                // children, and the ad view itself is made non-clickable. With no container the ad
                // view is never attached to the layout. setNativeAd is called last, after all
                // asset views are assigned.
                if (holder.adChoiceContainer != null) {
                    if (holder.adChoiceContainer instanceof ViewGroup) {
                        ViewGroup container = (ViewGroup) holder.adChoiceContainer;
                        container.removeAllViews();
                        view.setClickable(false);
                        container.addView(view);
                    }
                }
                view.setNativeAd(contentAd);
            } else if (appInstallAd != null) {
                NativeAppInstallAdView view = new NativeAppInstallAdView(context);

                if (isCustomClick && hasViews(clickViews)) {
                    if (containsViewId(holder.titleView, clickViews)) {
                        view.setHeadlineView(holder.titleView);
                    }
                    if (containsViewId(holder.summaryView, clickViews)) {
                        view.setBodyView(holder.summaryView);
                    }
                    if (containsViewId(holder.callToActionView, clickViews)) {
                        view.setCallToActionView(holder.callToActionView);
                    }
                    if (containsViewId(holder.mainImageView, clickViews)) {
                        view.setIconView(holder.mainImageView);
                    }
                } else {
                    bindAppInstallViews(holder, view);
                }

                if (holder.mediaView != null) {
                    holder.mediaView.removeAllViews();
                    // Video content gets a Google MediaView registered as the media view;
                    // otherwise a cropped ImageView receives the cover image, as for content ads.
                    if (appInstallAd.getVideoController().hasVideoContent()) {
                        MediaView mediaView = new MediaView(context);
                        mediaView.setLayoutParams(
                            new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                        holder.mediaView.addView(mediaView);
                        view.setMediaView(mediaView);
                    } else {
                        ImageView imageView = new ImageView(holder.mediaView.getContext());
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(
                            new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                        holder.mediaView.addView(imageView);
                        if (!isCustomClick || !hasViews(clickViews) || containsViewIdAny(holder.mediaView, clickViews)) {
                            view.setImageView(imageView);
                        }

                        if (getCoverImage() != null)
                            ImageLoader.load(getCoverImage(), imageView);
                    }
                } else {
                    if (!isCustomClick || !hasViews(clickViews) || containsViewId(holder.iconView, clickViews))
                        view.setImageView(holder.iconView);
                }

                if (!viewMatched) {
                    bindAppInstallViews(holder, view);

                    // Falls back to the icon view both when there is no media container and when
                    // the ad has video, because the video case left no ImageView child to
                    // register.
                    if (holder.mediaView != null && !appInstallAd.getVideoController().hasVideoContent()) {
                        if (holder.mediaView.getChildCount() > 0) {
                            view.setImageView(holder.mediaView.getChildAt(0));
                        }
                    } else {
                        view.setImageView(holder.iconView);
                    }
                }

                if (holder.adChoiceContainer != null) {
                    if (holder.adChoiceContainer instanceof ViewGroup) {
                        ViewGroup container = (ViewGroup) holder.adChoiceContainer;
                        container.removeAllViews();
                        view.setClickable(false);
                        container.addView(view);
                    }
                }
                view.setNativeAd(appInstallAd);
            }
        }

        /**
         * Default registration for app-install ads: every text view plus mainImageView as the
         * icon; null holder fields are passed through as they are.
         */
        private void bindAppInstallViews(NativeViewBinding holder, NativeAppInstallAdView view) {
            view.setHeadlineView(holder.titleView);
            view.setBodyView(holder.summaryView);
            view.setCallToActionView(holder.callToActionView);
            view.setIconView(holder.mainImageView);
        }

        /**
         * Same as bindAppInstallViews, but mainImageView becomes the logo view.
         */
        private void bindContentViews(NativeViewBinding holder, NativeContentAdView view) {
            view.setHeadlineView(holder.titleView);
            view.setBodyView(holder.summaryView);
            view.setCallToActionView(holder.callToActionView);
            view.setLogoView(holder.mainImageView);
        }

        /**
         * Does nothing if the Facebook wrapper has no underlying native ad. Otherwise an AdChoices
         * view replaces the adChoice container's content (FrameLayout only). A Facebook MediaView
         * bound to the ad replaces the media container's content.
         */
        private void renderFacebook(NativeViewBinding holder, com.mopub.nativeads.FacebookNative.FacebookStaticNativeAd ad) {
            if (ad.getNativeAd() != null) {
                if (holder.adChoiceContainer != null) {
                    if (holder.adChoiceContainer instanceof FrameLayout) {
                        AdChoicesView adChoicesView = new AdChoicesView(holder.adChoiceContainer.getContext(), ad.getNativeAd(), true);
                        // Null params make addOverlay add the view with the container's default
                        // layout params, which are FrameLayout params because of the check above.
                        FrameLayout.LayoutParams layoutParams = null;
                        addOverlay(holder, adChoicesView, layoutParams);
                    }
                }
                if (holder.mediaView != null) {
                    holder.mediaView.removeAllViews();
                    com.facebook.ads.MediaView mediaView = new com.facebook.ads.MediaView(context);
                    mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                    );
                    mediaView.setNativeAd(ad.getNativeAd());
                    holder.mediaView.addView(mediaView);
                }
            }
        }

        /**
         * For MoPub's own static ads, draws the privacy information icon into a FrameLayout
         * adChoice container and the cover image into the media container.
         */
        private void renderStatic(NativeViewBinding holder) {
            if (holder.adChoiceContainer != null) {
                if (holder.adChoiceContainer instanceof FrameLayout) {
                    ImageView imageView = new ImageView(holder.adChoiceContainer.getContext());
                    // Layout params are raw pixels, so the icon is 35 by 35 px with a 10 px right
                    // margin whatever the screen density.
                    int size = 35;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
                    layoutParams.rightMargin = 10;
                    imageView.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context));
                    addOverlay(holder, imageView, layoutParams);
                }
            }
            if (holder.mediaView != null) {
                holder.mediaView.removeAllViews();
                ImageView imageView = new ImageView(holder.mediaView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                holder.mediaView.addView(imageView);
                if (getCoverImage() != null) {
                    ImageLoader.load(getCoverImage(), imageView);
                }
            }
        }

        /**
         * A null or empty list means no custom click list.
         */
        private boolean hasViews(List<View> views) {
            return views != null && views.size() > 0;
        }

        /**
         * Compares the target's id only against non-ViewGroup entries, so a container in the click
         * list never matches a text view. Views with no id all report View.NO_ID and so match each
         * other. A match sets viewMatched. Callers must pass a non-null list whenever target is
         * non-null.
         */
        private boolean containsViewId(View target, List<View> views) {
            if (target != null) {
                for (View v : views) {
                    if (!(v instanceof ViewGroup)) {
                        if (target.getId() == v.getId()) {
                            // Equivalent to setting viewMatched to true.
                            viewMatched = viewMatched ? viewMatched : true;
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        /**
         * Like containsViewId, but ViewGroup entries also count, which lets the media container
         * match a container in the click list.
         */
        private boolean containsViewIdAny(View target, List<View> views) {
            if (target != null) {
                for (View v : views) {
                    if (target.getId() == v.getId()) {
                        viewMatched = viewMatched ? viewMatched : true;
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Calls handleImpression first whenever the native ad is present, and only then posts the
         * AdRequestEvent with the style code.
         */
        @Override
        public void onClick(View view) {
            if (nativeAd != null) {
                handleImpression();
            }
            EventDispatcher.post(context, new AdRequestEvent(getCacheKey())
                    .withRequestInfo(requestParams, getAdSource().key, getPlacementId())
                    .withStyle(mopubTypeCode()));
        }

        /**
         * Posts an AdShowEvent that carries this ad's content and style code.
         */
        @Override
        public void onPrepare() {
            EventDispatcher.post(context, new AdShowEvent(getCacheKey())
                    .withRequestInfo(requestParams, getPlacementId(), getAdSource().key)
                    .withAdContent(this)
                    .withStyle(mopubTypeCode()));
        }

        /**
         * Replaces the container's children with view and then forces right gravity on it. The
         * container must produce FrameLayout.LayoutParams, which both callers ensure by checking
         * for FrameLayout; otherwise the cast throws ClassCastException.
         */
        private void addOverlay(NativeViewBinding holder, View view, FrameLayout.LayoutParams layoutParams) {
            if (view != null) {
                ViewGroup container = holder.adChoiceContainer;
                container.removeAllViews();
                if (layoutParams != null) {
                    container.addView(view, layoutParams);
                } else {
                    container.addView(view);
                }
                FrameLayout.LayoutParams adCP = (FrameLayout.LayoutParams) view.getLayoutParams();
                adCP.gravity = Gravity.RIGHT;
                holder.adChoiceContainer.requestLayout();
            }
        }

        /**
         * Tears down a binding: clears the tracker's views, tells MoPub to clear, unbinds clicks
         * and forgets the holder. A MoPub banner is cleared on the adChoiceContainer it was
         * prepared on while the holder is still known. Every other type is cleared on the passed
         * view.
         */
        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
            if (nativeAd != null) {
                BaseNativeAd ba = nativeAd.getBaseNativeAd();
                if (ba instanceof MopubMediumBannerNative.NativeBannerAd) {
                    if (viewHolder != null && viewHolder.adChoiceContainer != null) {
                        nativeAd.clear(viewHolder.adChoiceContainer);
                    } else {
                        nativeAd.clear(view);
                    }
                } else {
                    nativeAd.clear(view);
                }
            }
            if (clickBinder != null) {
                clickBinder.unbind(view);
            }
            viewHolder = null;
        }

        /**
         * Final teardown. The event listener is removed before destroy so no callback reaches this
         * wrapper afterwards. The ad is also removed from AdCache, and its timing stages are
         * cleared under the MOPUB_NATIVE key plus the ad unit id.
         */
        @Override
        public void destroy() {
            super.destroy();
            if (nativeAd != null) {
                nativeAd.setMoPubNativeEventListener(null);
                nativeAd.destroy();
            }
            if (impressionTracker != null) {
                impressionTracker.destroy();
            }
            AdCache.removeAd(getCacheKey());
            TimingTracker.getInstance().clearAllStages(
                    requestParams.keyword,
                    NativeAdPlatform.MOPUB_NATIVE.key + requestParams.placementId
            );
        }
    }

    /**
     * Runs one MoPub native request. load() starts the request and a timeout. Whichever comes
     * first notifies the listener: timeout, failure, a load needing no images, or an image
     * callback. The listener is then set to null, so no second callback follows. Every MoPub
     * callback that gets past the null check posts an AdFillEvent through reportResult, even after
     * a timeout.
     */
    static class MopubNativeLoader implements MoPubNative.MoPubNativeNetworkListener, Loadable {
        private AdapterListener listener;
        private RequestParams requestParams;
        private MoPubNative moPubNative;
        private Context context;
        private float networkWeight;
        /**
         * Taken from requestParams.allowVideo; when true, the icon URL is preloaded before
         * delivery.
         */
        private boolean downloadIconImage;
        /**
         * Taken from requestParams.allowImage; when true, the cover URL is preloaded before
         * delivery.
         */
        private boolean downloadMainImage;
        private long timeoutMillis;
        /**
         * Set only by onTimeout and never reset; once it is set, every later fill event reports
         * NETWORK_TIMEOUT.
         */
        private boolean timedOut;
        private long expireTime;
        /**
         * Created in the constructor, so it binds to the constructing thread's Looper; that thread
         * must have one, and the timeout runs on it.
         */
        private Handler handler;
        private boolean consentGranted;

        public MopubNativeLoader(Context ctx, RequestParams requestParams, float weight, long expireTime,
                                 boolean isConsent,
                                 AdapterListener listener) {
            handler = new Handler();
            // Default timeout of 15000 ms; a positive requestParams.timestamp replaces it, so a
            // value of 8000 gives an 8-second timeout.
            timeoutMillis = 15000;
            this.context = ctx;
            this.requestParams = requestParams;
            this.networkWeight = weight;
            this.downloadIconImage = requestParams.allowVideo;
            this.downloadMainImage = requestParams.allowImage;
            if (requestParams.timestamp > 0) {
                this.timeoutMillis = requestParams.timestamp;
            }
            this.expireTime = expireTime;
            this.consentGranted = isConsent;
            this.listener = listener;
            // Created once here, with the placement id as the ad unit and this loader as its
            // network listener.
            moPubNative = new MoPubNative(this.context, requestParams.placementId, this);
        }

        /**
         * Logs the fill attempt and initializes the SDK with the placement id. The request is then
         * issued straight away, without waiting for the empty initialization callback.
         */
        @Override
        public void load() {
            AnalyticsLogger.logFillEvent(context, requestParams, NativeAdPlatform.MOPUB_NATIVE.key);
            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(requestParams.placementId).build();
            MoPub.initializeSdk(context, sdkConfiguration, new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {

                }
            });

            final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
            // Consent changes only when MoPub's current state differs from the requested flag, so
            // repeated loads with the same flag make no grant or revoke calls.
            if (personalInfoManager.canCollectPersonalInformation() != consentGranted) {
                if (consentGranted) {
                    personalInfoManager.grantConsent();
                } else {
                    personalInfoManager.revokeConsent();
                }
            }

            // The static renderer is registered with a null view binder; views are drawn by
            // MopubNativeAd's own render methods.
            MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(null);
            moPubNative.registerAdRenderer(adRenderer);
            // Requests the six assets that MopubNativeAd reads: title, text, call to action, main
            // image, icon and star rating.
            EnumSet<RequestParameters.NativeAdAsset> adAsset = EnumSet.of(
                    RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.ICON_IMAGE,
                    RequestParameters.NativeAdAsset.STAR_RATING
            );
            RequestParameters builder = new RequestParameters.Builder().desiredAssets(adAsset).build();

            moPubNative.makeRequest(builder);
            scheduleTimeout();
        }

        /**
         * Reports a fill result with no ad; code is the fill count, which is 0 at every call site.
         */
        private void notifyFailure(int code, AdErrorCode errorCode) {
            reportResult(null, code, errorCode);
        }

        /**
         * Posts the AdFillEvent. With no ad, the cache key stays "" and the style "-1". A MoPub
         * medium banner gets style "2" and is not cached. Any other ad, an AdMob banner included,
         * gets style "0" and is stored in AdCache. Example: a Facebook ad loaded in time posts
         * style "0", fill count 1 and RESULT_0K.
         */
        private void reportResult(MopubNativeAd ad, int fillCount, AdErrorCode code) {
            NativeAdPlatform network = NativeAdPlatform.MOPUB_NATIVE;
            String style = "-1";
            String cacheKey = "";
            if (ad != null && ad.getRawAd() != null) {
                cacheKey = ad.getCacheKey();
                BaseNativeAd ba = ((NativeAd) ad.getRawAd()).getBaseNativeAd();
                if (ba != null && (ba instanceof MopubMediumBannerNative.NativeBannerAd)) {
                    style = "2";
                } else {
                    style = "0";
                    AdCache.cacheAd(ad);
                }
            }

            String errorMsg = null;
            // After a timeout, the real code survives only as errorMsg, and the event code becomes
            // NETWORK_TIMEOUT. For example, an ad arriving late is posted with NETWORK_TIMEOUT and
            // RESULT_0K's message.
            if (timedOut) {
                errorMsg = code.message;
                code = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent(cacheKey)
                    .withFillResult(requestParams, network.key, code, errorMsg)
                    .withFillCount(fillCount)
                    .withStyle(style)
            );
        }

        /**
         * Clears any pending callback on this handler before posting, so at most one timeout is
         * pending at a time.
         */
        private void scheduleTimeout() {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            }, timeoutMillis);
        }

        /**
         * Fails the listener with NETWORK_TIMEOUT if no result was delivered yet, and always marks
         * timedOut so later fill events carry the timeout code. onNativeLoad cancels the handler
         * on each delivery path, but onNativeFail does not. A timeout firing after a failure only
         * sets the flag, because the listener is already null.
         */
        private void onTimeout() {
            timedOut = true;
            if (listener != null) {
                listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        /**
         * A null ad or base ad becomes NETWORK_NO_FILL. Otherwise the ad is wrapped, weighted and
         * reported as one fill, and a primary request or one that preloads neither image is
         * delivered immediately. In the remaining case the cover and icon URLs are preloaded, and
         * the listener is called from the image callback. The timeout stays pending meanwhile and
         * can still win.
         */
        @Override
        public void onNativeLoad(NativeAd nativeAd) {
            if (moPubNative == null) {
                return;
            }

            if (nativeAd == null || nativeAd.getBaseNativeAd() == null) {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                    listener = null;
                }
                notifyFailure(0, AdErrorCode.NETWORK_NO_FILL);
                return;
            }

            // Building the wrapper rewrites slotId and appId on requestParams, so the fill event
            // posted just below already carries the network-specific values.
            MopubNativeAd adapter = new MopubNativeAd(nativeAd, requestParams, context);
            ArrayList<BaseNativeAd2> ads = new ArrayList<BaseNativeAd2>();
            // networkWeight is stored as the ad's rating; the expire time replaces the one-hour
            // default only when it is positive.
            adapter.setRating(networkWeight);
            if (expireTime > 0) {
                adapter.setExpireTime(expireTime);
            }
            ads.add(adapter);
            reportResult(adapter, ads.size(), AdErrorCode.RESULT_0K);
            // Preloading is skipped for primary requests whatever the download flags say.
            if (requestParams.isPrimary() || (!downloadMainImage && !downloadIconImage)) {
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                    listener = null;
                }
                return;
            }

            final String iconImageURL = adapter.getIconImage() == null ? null : adapter.getIconImage().getUrl();
            final String mainImageURL = adapter.getCoverImage() == null ? null : adapter.getCoverImage().getUrl();


            // The cover URL is added first. Duplicates are not removed, so identical cover and
            // icon URLs are both requested.
            List<String> urls = new ArrayList<String>();
            if (downloadMainImage) {
                if (!TextUtils.isEmpty(mainImageURL)) {
                    urls.add(mainImageURL);
                }
            }

            if (downloadIconImage) {
                if (!TextUtils.isEmpty(iconImageURL)) {
                    urls.add(iconImageURL);
                }
            }
            if (!urls.isEmpty()) {
                ImageLoader.loadAll(context, urls, new ImageCallbacks.LoadCallback() {
                    @Override
                    public void onImagesLoaded(ArrayList<NativeImage> images) {
                        // Any image callback cancels the timeout first; if the timeout already
                        // fired, the listener is null and only the AdLoadEvent is posted.
                        handler.removeCallbacksAndMessages(null);
                        if (images != null && !images.isEmpty()) {
                            for (int i = 0, size = images.size(); i < size; i++) {
                                NativeImage ni = images.get(i);
                                if (ni != null) {
                                    // Each loaded image is matched back by URL, cover first. When
                                    // cover and icon share a URL, only the cover is replaced, and
                                    // images matching neither URL are ignored.
                                    if (!TextUtils.isEmpty(mainImageURL) && mainImageURL.equals(ni.getUrl())) {
                                        adapter.setCoverImage(ni);
                                    } else if (!TextUtils.isEmpty(iconImageURL) && iconImageURL.equals(ni.getUrl())) {
                                        adapter.setIconImage(ni);
                                    }
                                }
                            }
                            if (listener != null) {
                                listener.onAdsLoaded(ads);
                                listener = null;
                            }
                            EventDispatcher.post(context, new AdLoadEvent(adapter.getCacheKey())
                                    .withRequestInfo(requestParams, adapter.getAdSource().key, adapter.getPlacementId(), AdErrorCode.RESULT_0K)
                                    .withStyle(adapter.mopubTypeCode())
                            );
                        } else {
                            // A null or empty result is handled as a download failure, so the
                            // whole request fails even though the ad itself loaded.
                            onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                        }
                    }

                    @Override
                    public void onImagesFailed(AdErrorCode errorCode) {
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdsFailed(errorCode);
                            listener = null;
                        }
                        EventDispatcher.post(context, new AdLoadEvent(adapter.getCacheKey())
                                .withRequestInfo(requestParams, adapter.getAdSource().key, adapter.getPlacementId(), errorCode)
                                .withStyle(adapter.mopubTypeCode())
                        );
                    }
                });
            } else {
                // Reached when the enabled flags found only empty URLs; the ad is delivered at
                // once, and no AdLoadEvent is posted.
                handler.removeCallbacksAndMessages(null);
                if (listener != null) {
                    listener.onAdsLoaded(ads);
                    listener = null;
                }
            }
        }

        /**
         * Maps MoPub error codes to AdErrorCode. No fill, connection error and timeout map one to
         * one, and unexpected or server-error response codes both become SERVER_ERROR. Null or any
         * other code becomes UNSPECIFIED. The listener is failed once, then a zero-count fill
         * event is posted.
         */
        @Override
        public void onNativeFail(NativeErrorCode errorCode) {
            if (moPubNative == null) {
                return;
            }
            AdErrorCode adErrorCode = AdErrorCode.UNSPECIFIED;
            if (errorCode == null) {
                adErrorCode = AdErrorCode.UNSPECIFIED;
            } else {
                if (errorCode == NativeErrorCode.NETWORK_NO_FILL) {
                    adErrorCode = AdErrorCode.NETWORK_NO_FILL;
                } else if (errorCode == NativeErrorCode.CONNECTION_ERROR) {
                    adErrorCode = AdErrorCode.CONNECTION_ERROR;
                } else if (errorCode == NativeErrorCode.NETWORK_TIMEOUT) {
                    adErrorCode = AdErrorCode.NETWORK_TIMEOUT;
                } else if (errorCode == NativeErrorCode.UNEXPECTED_RESPONSE_CODE
                        || errorCode == NativeErrorCode.SERVER_ERROR_RESPONSE_CODE) {
                    adErrorCode = AdErrorCode.SERVER_ERROR;
                } else {
                    adErrorCode = AdErrorCode.UNSPECIFIED;
                }
            }

            if (listener != null) {
                listener.onAdsFailed(adErrorCode);
                listener = null;
            }
            notifyFailure(0, adErrorCode);
        }
    }
}
