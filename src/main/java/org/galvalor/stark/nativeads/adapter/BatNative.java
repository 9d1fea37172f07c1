/*
 * Adapts the com.mnt native-ad SDK to the NativeAdAdapter framework. createAd checks the request
 * parameters in the custom map, initializes the SDK through a process-wide flag, then builds a
 * BatNativeAd and starts one load. BatNativeAd is both the ad object handed to the app and the
 * SDK's IAdListener, so SDK callbacks land on the same instance. load posts a timeout on a
 * Handler; the load, error and image callbacks cancel it, fill the ad, may download its images,
 * and report to the AdapterListener once before nulling it. Fill, load, show and request events
 * are posted through EventDispatcher along the way.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mnt.Ad;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntNative;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galvalor.stark.tracking.AdCache;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.TimingTracker;
import org.galvalor.stark.tracking.event.AdFillEvent;
import org.galvalor.stark.tracking.event.AdLoadEvent;
import org.galvalor.stark.tracking.event.AdRequestEvent;
import org.galvalor.stark.tracking.event.AdShowEvent;
import org.galvalor.stark.nativeads.BaseNativeAd2;
import org.galvalor.stark.nativeads.ImageCallbacks;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeAdAdapter;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.AdErrorCode;
import org.galvalor.stark.nativeads.NativeImage;
import org.galvalor.stark.nativeads.NativeViewBinding;
import org.galvalor.stark.nativeads.RequestParams;
import org.galvalor.stark.nativeads.tracker.AdClickHandler;

/**
 * createAd returns this on every path, so failures reach the caller only through
 * listener.onAdsFailed and never as a null result.
 */
public class BatNative extends NativeAdAdapter {
    /**
     * Application context captured in createAd, so the adapter does not hold the caller's
     * Activity.
     */
    private Context appContext;
    /**
     * Static, so it is shared by every adapter instance in the process; it becomes true only when
     * initSdk finds a non-empty app key and MntLib.init returns normally, so a missing key means
     * init is tried again on the next createAd.
     */
    private static boolean sdkInitialized;

    @Override
    protected NativeAdAdapter createAd(Context context, final AdapterListener listener, Map<String, Object> custom, Map<String, String> extra) {
        this.appContext = context.getApplicationContext();

        // When isSdkAvailable() returns false the request fails at once with
        // GDPR_COMPLIANCE_ENFORCED, and neither init nor load runs.
        if (!isSdkAvailable()) {
            listener.onAdsFailed(AdErrorCode.GDPR_COMPLIANCE_ENFORCED);
            return this;
        }

        if (!sdkInitialized) {
            initSdk(appContext);
        }

        // The config must be stored under the key spelled "request_paramters"; a missing key, a
        // null value or an empty placementId all fail with NETWORK_INVALID_PARAMETER.
        if (custom.containsKey("request_paramters")) {
            RequestParams requestConfig = (RequestParams) custom.get("request_paramters");
            if (requestConfig == null || TextUtils.isEmpty(requestConfig.placementId)) {
                listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
                return this;
            }
            // These casts expect a Float under "network_weight" and a Long under
            // "key_native_expire_time"; a missing entry unboxes null and throws
            // NullPointerException, and a value of another type throws ClassCastException.
            float weight = (float) custom.get("network_weight");
            long expireTime = (Long) custom.get("key_native_expire_time");
            String placementId = requestConfig.placementId;
            String appId = requestConfig.appId;

            // The new ad replaces whatever nativeAd held before, and it starts loading at once.
            nativeAd = new BatNativeAd(context, requestConfig, weight, expireTime, listener);
            nativeAd.load();
        } else {
            listener.onAdsFailed(AdErrorCode.NETWORK_INVALID_PARAMETER);
        }
        return this;
    }

    @Override
    public boolean isSupported(Context context) {
        // isReady only checks that com.mnt.MntNative can be found; init errors are swallowed, and
        // the method returns true whether or not the SDK is present or initialized.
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
        // 判断方法，反射加载广告SDK中的核心类，如果类存在，则说明SDK正确集成，可以初始化.
        try {
            Class.forName("com.mnt.MntNative");
            return true;
        } catch (Exception e) {
            // Class.forName throws ClassNotFoundException when the SDK is not on the classpath,
            // and that ends up here as false.
            return false;
        }
    }

    private BatNativeAd nativeAd;

    /**
     * Passed as the listener to MntBuild.Builder in load, so the onAd* callbacks below are the
     * SDK's replies to that one request.
     */
    private static class BatNativeAd extends BaseNativeAd2 implements IAdListener {


        //业务参数
        private Context context;
        private RequestParams requestConfig;
        private float weight;
        private long expireTime;
        /**
         * Nulled right after the first success, failure or timeout is delivered, and again in
         * destroy; every later path checks for null, so the listener hears one outcome at most.
         */
        private AdapterListener listener;
        /**
         * Set only by the timeout runnable; after that, reportResultWithMessage rewrites every
         * fill report as NETWORK_TIMEOUT.
         */
        private boolean timedOut;
        /**
         * Set by destroy; it stops image callbacks that arrive late from posting AdLoadEvent.
         */
        private boolean cancelled;
        /**
         * new Handler() binds to the Looper of the thread that builds this object, so the
         * constructor must run on a thread with a Looper, and the timeout runs on that thread.
         */
        private Handler handler = new Handler();
        private AdClickHandler impressionTracker;
        private long timeoutMillis = 15000;
        private boolean needIcon;
        private boolean needMainImage;

        //设置相关必要的参数。
        public BatNativeAd(Context context, RequestParams config, float weight, long expireTime, AdapterListener listener) {
            this.context = context;
            this.requestConfig = config;
            this.weight = weight;
            // needIcon follows allowImage and needMainImage follows allowVideo; together they
            // decide whether images are downloaded before success is reported.
            this.needIcon = requestConfig.allowImage;
            this.needMainImage = requestConfig.allowVideo;
            // The timeout delay comes from requestConfig.timestamp when it is positive, replacing
            // the 15000 ms default.
            if (requestConfig.timestamp > 0) {
                this.timeoutMillis = requestConfig.timestamp;
            }
            this.listener = listener;
            this.expireTime = expireTime;
        }

        /**
         * The timeout is posted before MntLib.load, so a callback delivered during load still
         * finds it pending and removes it.
         */
        public void load() {

            AnalyticsLogger.logFillEvent(context, requestConfig, NativeAdPlatform.BAT_NATIVE.key);
            MntBuild.Builder builder = new MntBuild.Builder(context, requestConfig.placementId, MntAdType.NATIVE.getType(), this);
            // One ad is requested in the 1200x627 creative size, which is the same key fillFromAd
            // reads from getCreatives().
            builder.setAdsNum(1).setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);

            scheduleTimeout();

            MntLib.load(builder.build());
        }

        @Override
        public void destroy() {
            // The flag is set and the listener dropped first, so callbacks still in flight stay
            // silent; clearing the handler cancels a pending timeout, and the cache entry and
            // timing stages for this keyword and platform+placement are removed.
            cancelled = true;
            listener = null;
            handler.removeCallbacksAndMessages(null);
            if (mntNative != null) {
                mntNative.clean();
            }
            AdCache.removeAd(getCacheKey());
            TimingTracker.getInstance().clearAllStages(requestConfig.keyword, NativeAdPlatform.BAT_NATIVE.key + requestConfig.placementId);
        }

        private MntNative mntNative;
        private Ad mntAd;

        private void scheduleTimeout() {
            // Drops any earlier timeout, so no more than one is pending for this ad.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // timedOut is set before onTimeout, so any fill report that arrives later
                    // carries NETWORK_TIMEOUT.
                    timedOut = true;
                    onTimeout(); // after calling onTimeout, callback is invalid
                }
            }, timeoutMillis);
        }

        private void onTimeout() {
            // Fails the request only if no result has been delivered yet; nulling the listener
            // keeps a later SDK success or error from notifying a second time.
            if (listener != null) {
                listener.onAdsFailed(AdErrorCode.NETWORK_TIMEOUT);
                listener = null;
            }
        }

        // 平台SDK的回调.
        @Override
        public void onAdLoadFinish(Object object) {
            handler.removeCallbacksAndMessages(null);    //广告加载完成，立刻移除超时的任务。
            // 必须是原生广告对象，否则按无填充处理.
            if (object == null || !(object instanceof MntNative)) {
                onAdError(AdError.NO_OFFERS);
                return;
            }
            mntNative = (MntNative) object;
            // Only the first ad is used; an empty list is treated as no fill through
            // onAdError(NO_OFFERS), which gives NETWORK_NO_FILL.
            if (mntNative.getAds().size() > 0) {
                mntAd = (Ad) mntNative.getAds().get(0);
                fillFromAd(mntAd);

                final ArrayList<BaseNativeAd2> adList = new ArrayList<>();
                adList.add(this);
                // The ad is cached and its fill reported as a success with count 1 before the
                // images are fetched, so a later image failure does not undo either step.
                AdCache.cacheAd(this);

                reportResultWithMessage(1, AdErrorCode.RESULT_0K, getCacheKey());

                // Primary requests, and requests that need neither image, succeed at once with the
                // image URLs not yet downloaded. Otherwise the wanted images are downloaded first.
                // Example: needIcon true, needMainImage false and an icon URL present give a list
                // holding just the icon URL, and success waits for that download.
                if (requestConfig.isPrimary() || !(needIcon || needMainImage)) {
                    handler.removeCallbacksAndMessages(null);
                    if (listener != null) {
                        listener.onAdsLoaded(adList);
                        listener = null;
                    }
                } else {
                    String iconUrl = (getIconImage() == null) ? null : getIconImage().getUrl();
                    String coverImageUrl = (getCoverImage() == null) ? null : getCoverImage().getUrl();

                    final List<String> urlList = new ArrayList<>();
                    // The cover goes into the list before the icon, and empty URLs are skipped, so
                    // when both flags are true but only a cover URL exists, only the cover is
                    // fetched.
                    if (needMainImage && !TextUtils.isEmpty(coverImageUrl)) {
                        urlList.add(coverImageUrl);
                    }
                    if (needIcon && !TextUtils.isEmpty(iconUrl)) {
                        urlList.add(iconUrl);
                    }
                    if (!urlList.isEmpty()) {
                        final String coverUrl = coverImageUrl;
                        final String iconurl = iconUrl;
                        // The timeout keeps running during the download, and each callback clears
                        // it; if the timeout fired first the listener is already null, and only
                        // the AdLoadEvent is posted.
                        ImageLoader.loadAll(context, urlList, new ImageCallbacks.LoadCallback() {
                            @Override
                            public void onImagesLoaded(ArrayList<NativeImage> images) {
                                handler.removeCallbacksAndMessages(null);
                                if (images != null && !images.isEmpty()) {
                                    int n = images.size();
                                    for (int i = 0; i < n; i++) {
                                        NativeImage image = images.get(i);
                                        if (image == null) continue;
                                        // Loaded images are matched back by URL; when the cover
                                        // and icon share one URL, the image is set only as the
                                        // cover and the icon keeps its URL-only NativeImage.
                                        if (!TextUtils.isEmpty(coverUrl) && coverUrl.equals(image.getUrl())) {
                                            setCoverImage(image);
                                        } else if (!TextUtils.isEmpty(iconurl) && iconurl.equals(image.getUrl())) {
                                            setIconImage(image);
                                        }
                                    }

                                    if (listener != null) {
                                        listener.onAdsLoaded(adList);
                                        listener = null;
                                    }

                                    if (!cancelled) {
                                        // The key stays empty unless the list holds exactly one
                                        // ad; here it always holds just this ad.
                                        String key = "";
                                        if (adList != null && adList.size() == 1) {
                                            key = adList.get(0).getCacheKey();
                                        }
                                        EventDispatcher.post(context, new AdLoadEvent(key)
                                                .withRequestInfo(requestConfig, NativeAdPlatform.BAT_NATIVE.key, "", AdErrorCode.RESULT_0K)
                                                .withStyle("0"));
                                    }
                                } else {
                                    // A null or empty image list goes down the same path as a
                                    // download failure, with IMAGE_DOWNLOAD_FAILURE.
                                    onImagesFailed(AdErrorCode.IMAGE_DOWNLOAD_FAILURE);
                                }
                            }

                            @Override
                            public void onImagesFailed(AdErrorCode code) {
                                handler.removeCallbacksAndMessages(null);
                                if (listener != null) {
                                    listener.onAdsFailed(code);
                                    listener = null;
                                }

                                if (!cancelled) {
                                    String key = "";
                                    if (adList != null && adList.size() == 1) {
                                        key = adList.get(0).getCacheKey();
                                    }
                                    EventDispatcher.post(context, new AdLoadEvent(key)
                                            .withRequestInfo(requestConfig,
                                                    NativeAdPlatform.BAT_NATIVE.key,
                                                    "",
                                                    code)
                                            .withStyle("0"));
                                }
                            }
                        });
                    } else {
                        // No usable URL was found, so the ad succeeds at once with its URL-only
                        // images.
                        handler.removeCallbacksAndMessages(null);
                        if (listener != null) {
                            listener.onAdsLoaded(adList);
                            listener = null;
                        }

                        if (!cancelled) {
                            String key = "";
                            if (adList != null && adList.size() == 1) {
                                key = adList.get(0).getCacheKey();
                            }
                            EventDispatcher.post(context, new AdLoadEvent(key)
                                    .withRequestInfo(requestConfig, NativeAdPlatform.BAT_NATIVE.key, "", AdErrorCode.RESULT_0K)
                                    .withStyle("0"));
                        }
                    }
                }
            } else {
                onAdError(AdError.NO_OFFERS);
            }

        }

        @Override
        public void onAdError(AdError adError) {
            AdErrorCode code;
            switch (adError) {
                case NO_NETWORK:
                    code = AdErrorCode.CONNECTION_ERROR;
                    break;
                case NO_OFFERS:
                    code = AdErrorCode.NETWORK_NO_FILL;
                    break;
                case NO_MATERIAL:
                    code = AdErrorCode.IMAGE_URL_EMPTY;
                    break;
                case NO_APPKEY:
                    code = AdErrorCode.NO_APPKEY;
                    break;
                case ADDISPLAYSTYLE_REQUIRED:
                    code = AdErrorCode.DUPLICATE_AD;
                    break;
                case SERVER_ERROR:
                    code = AdErrorCode.SERVER_ERROR;
                    break;
                case ALL_ADS_COMSUMED:
                    code = AdErrorCode.DUPLICATE_AD;
                    break;
                default:
                    code = AdErrorCode.UNSPECIFIED;
                    break;
            }
            // The zero-count fill is reported before the listener is told, and it is reported even
            // after a timeout has already failed the request.
            reportResult(0, code);

            if (listener != null) {
                listener.onAdsFailed(code);
                listener = null;
            }
        }

        @Override
        public void onAdShowed() {
            handleImpression();
        }

        @Override
        public void onAdClicked() {
            handleClick();
        }

        @Override
        public void onAdClosed() {

        }

        private void reportResult(int resultCount, AdErrorCode errorCode) {
            reportResultWithMessage(resultCount, errorCode, "");
        }

        /**
         * Example: if the timeout fired and a fill then arrives with RESULT_0K, the event carries
         * NETWORK_TIMEOUT and puts RESULT_0K's code string in the requestId slot.
         */
        private void reportResultWithMessage(int count, AdErrorCode resultCode, String message) {
            AdErrorCode code = resultCode;
            String requestId = null;
            // 超时后仍回调时，按超时上报，并附带原始结果码
            if (timedOut) {
                requestId = code.code;
                code = AdErrorCode.NETWORK_TIMEOUT;
            }
            EventDispatcher.post(context, new AdFillEvent(message)
                    .withFillResult(requestConfig, NativeAdPlatform.BAT_NATIVE.key, code, requestId)
                    .withFillCount(count).withStyle("0"));
        }

        /**
         * Copies the SDK ad into the base fields: rating comes from the network weight, load time
         * is now, and expiry is the configured expire time.
         */
        private void fillFromAd(Ad ad) {

            setSource(requestConfig);
            setAdSource(NativeAdPlatform.BAT_NATIVE);      //设置广告平台
            setTitle(ad.getName());
            setSummary(ad.getDescription());
            setCallToAction(ad.getAdCallToAction());

            long currTime = System.currentTimeMillis();
            setLoadTime(currTime);
            setExpireTime(expireTime);
            setRating(weight);

            String icon_url = ad.getIcon();
            // The cover URL is the first entry of the "1200x627" creative list asked for in load;
            // a missing key or an empty list throws here.
            String image_url = (String) ((List) ad.getCreatives().get("1200x627")).get(0);
            // These NativeImage objects hold only URLs; the bitmaps come later from ImageLoader.
            setIconImage(new NativeImage(icon_url));
            setCoverImage(new NativeImage(image_url));

            setRawAd(ad);   //传递平台原生的广告对象
        }

        @Override
        public void unregisterView(View view) {
            super.unregisterView(view);
            if (impressionTracker != null) {
                impressionTracker.clear();
            }
        }

        @Override
        public void bindTo(NativeViewBinding adBinder) {
            bindWithClickViews(adBinder, null);
        }

        @Override
        public void bindWithClickViews(NativeViewBinding adBinder, List<View> viewList) {
            // Without a root view nothing is bound, not even the media view.
            if (adBinder.rootView == null) return;
            // SDK registration happens only after a successful load; the call-to-action view is
            // made non-clickable so it does not take touches meant for the root view registered
            // with the SDK.
            if (mntAd != null && mntNative != null) {
                if (adBinder.callToActionView != null) {
                    adBinder.callToActionView.setClickable(false);
                }
                mntNative.registerView(adBinder.rootView, mntAd);
            }

            // Anything already in mediaView is removed and replaced by a new center-cropped
            // ImageView that shows the cover image.
            if (adBinder.mediaView != null) {
                adBinder.mediaView.removeAllViews();
                ImageView imageView = new ImageView(adBinder.mediaView.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                        .MATCH_PARENT));
                adBinder.mediaView.addView(imageView);
                if (this.getCoverImage() != null) {
                    ImageLoader.load(this.getCoverImage(), imageView);
                }
            }

            // The tracker is built once, on the first bind's root view, and later binds reuse it.
            if (impressionTracker == null) {
                impressionTracker = new AdClickHandler(adBinder.rootView);
            }

            // Only one view is tracked, the first one present among media, icon and title.
            if (adBinder.mediaView != null) {
                impressionTracker.addView(adBinder.mediaView, this);
            } else if (adBinder.iconView != null) {
                impressionTracker.addView(adBinder.iconView, this);
            } else if (adBinder.titleView != null) {
                impressionTracker.addView(adBinder.titleView, this);
            }
        }

        @Override
        public void onClick(View view) {
            handleImpression();

            EventDispatcher.post(context, new AdRequestEvent(getCacheKey()).withRequestInfo(requestConfig, NativeAdPlatform.BAT_NATIVE.key, "")
                    .withStyle("0"));
        }

        @Override
        public void onPrepare() {
            super.onPrepare();
            EventDispatcher.post(context, new AdShowEvent(getCacheKey()).withRequestInfo(requestConfig, "", NativeAdPlatform.BAT_NATIVE.key)
                    .withAdContent(this).withStyle("0"));
        }
    }

    public void initSdk(Context context) {
        // Returns without touching sdkInitialized when isSdkAvailable() is false.
        if (!isSdkAvailable()) return;

        try {
            // A missing package or null metaData (getString on null) throws, and the catch below
            // turns either into sdkInitialized = false.
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            String appKey = bundle.getString("com.mnt.bat_app_key");
            if (!TextUtils.isEmpty(appKey)) {
                // The SDK is always initialized with the application context, whatever context was
                // passed in.
                MntLib.init(context.getApplicationContext(), appKey);
                sdkInitialized = true;
            } else {
                sdkInitialized = false;
            }
        } catch (Exception e) {
            sdkInitialized = false;
        }

    }
}
