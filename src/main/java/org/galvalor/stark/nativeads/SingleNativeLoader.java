/*
 * Loads a native ad by trying sources one at a time in list order, serving from the cache first.
 * load() checks the network, then the cache, then starts the chain; each adapter answer either
 * delivers a fill that passes the frequency check or moves on through handleFailure until the list
 * runs out. nextIndex, loadingInProgress and cancelled are the state shared between load, the
 * callbacks and cancel, and after cancel late fills are only cached.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.callback.AdCallbackDispatcher;
import org.galvalor.stark.config.Preconditions;
import org.galvalor.stark.adutil.AdKeys;
import org.galvalor.stark.frequency.FrequencyCapManager;
import org.galvalor.stark.nativeads.cache.AdCacheManager;
import org.galvalor.stark.nativeads.callback.NativeAdCallback;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.event.UnitRequestEvent;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 载具可以依次处理AdLoader队列的NativeAd Loader实现
 */
class SingleNativeLoader extends AbstractAdLoader {
    /**
     * 广告位ID
     */
    private String placementId;
    /**
     * 缓存NativeAdSet实例
     */
    private NativeAdSet adSet;
    /**
     * 广告源列表
     */
    private List<AdLoadParams> candidates;
    /**
     * 下一个要请求的广告源下标
     */
    private int nextIndex;
    /**
     * 是否正在执行Load动作
     */
    private boolean loadingInProgress;
    /**
     * 该Loader是否已经被取消
     */
    private boolean cancelled;
    /**
     * 应用的Context对象
     */
    private Context appContext;

    public SingleNativeLoader(Context context, NativeAdSet adSet) {
        Preconditions.checkNotNull(context, "Context may not be null.");
        // Only the application context is kept.
        this.appContext = context.getApplicationContext();
        this.adSet = adSet;
        placementId = adSet.getUnitId();
        candidates = adSet.getAds();
        this.adSet.setRequestId(UUID.randomUUID().toString());
    }

    @Override
    public void load() {
        AnalyticsLogger.logUnitRequest(appContext, adSet);
        // Offline fails at once; unlike a fill, this path leaves the listener set.
        if (AdKeys.isConfigEnabled() && !AdKeys.isNetworkAvailable(appContext)) {
            if (listener != null) {
                listener.onAdError(AdErrorCode.CONNECTION_ERROR);
            }
            AdCallbackDispatcher.getInstance().logError(placementId, NativeAdPlatform.UNKNOWN, AdErrorCode.CONNECTION_ERROR);
            notifyError(AdErrorCode.CONNECTION_ERROR);
            return;
        }

        // A cached ad is served even while a chain is running, without touching loading state.
        BaseNativeAd3 cached = AdCacheManager.getInstance().fetchAd(placementId);
        if (cached != null) {
            if (listener != null) {
                listener.onAdLoaded(cached);
            }
            AdCallbackDispatcher.getInstance().logCacheHit(placementId, cached.getPlatform());
            notifySuccess();
        } else if (!loadingInProgress) {
            // Resetting nextIndex and cancelled lets a cancelled loader be reused.
            resetState();
            if (candidates.size() > 0) {
                loadingInProgress = true;
                requestNext();
            } else {
                if (listener != null) {
                    listener.onAdError(AdErrorCode.NETWORK_INVALID_PARAMETER);
                }
                AdCallbackDispatcher.getInstance().logError(placementId, NativeAdPlatform.UNKNOWN, AdErrorCode.NETWORK_INVALID_PARAMETER);
                notifyError(AdErrorCode.NETWORK_INVALID_PARAMETER);
            }
        }
    }

    @Override
    public boolean isLoading() {
        return loadingInProgress;
    }

    private void resetState() {
        nextIndex = 0;
        cancelled = false;
    }

    private void clearLoading() {
        loadingInProgress = false;
    }

    /**
     * Callers make sure nextIndex is below candidates.size(): load checks the list is non-empty
     * and handleFailure checks for more entries.
     */
    private void requestNext() {
        Context context = getContext();
        if (context == null) {
            if (listener != null) {
                listener.onAdError(AdErrorCode.NULL_CONTEXT);
                notifyError(AdErrorCode.NULL_CONTEXT);
            }
            clearLoading();
            return;
        }
        // Post-increment leaves nextIndex on the source to try after this one.
        final AdLoadParams params = candidates.get(nextIndex++);
        Map<String, Object> adAdapterParam = params.getParams();
        RequestParams requestParams = new RequestParams();
        if (adAdapterParam.containsKey("placement_id")) {
            requestParams.placementId = (String) adAdapterParam.get("placement_id");
        }
        requestParams.sizeSpec = adSet.getConfig().getGender();
        requestParams.imageSpec = adSet.getConfig().getDisplayMode();
        requestParams.timestamp = params.getTimeoutMs();
        requestParams.timeout = adSet.getConfig().getTimeoutMs();
        requestParams.allowVideo = adSet.getConfig().isPrepareMainImage();
        requestParams.allowImage = adSet.getConfig().isPrepareIconImage();
        requestParams.placementIdKey = adSet.getUnitId();
        requestParams.recommendFlag = adSet.getConfig().isRecommendEnabled();
        requestParams.forceMatch =  adSet.getConfig().isForceMatchEnabled();
        requestParams.pageSize = 1;
        requestParams.sourceType = 1;
        if (!TextUtils.isEmpty(adSet.getRequestId())) {
            requestParams.keyword = adSet.getRequestId();
        }
        // Type 0 makes RequestParams.isPrimary() false.
        requestParams.type = 0;
        adAdapterParam.put("request_paramters", requestParams);
        adAdapterParam.put("union_recommend_category_id", adSet.getConfig().getCategoryId());
        adAdapterParam.put("union_recommend_force_match_category", adSet.getConfig().getForceMatchCategory());
        AdCallbackDispatcher.getInstance().logRequest(placementId, params.getPlatform());
        AdapterFactory.createAdapter(context, params, new NativeAdAdapter.AdapterListener() {
            @Override
            public void onAdsLoaded(List<? extends NativeAd2> ads) {
                Context context = getContext();
                if (context == null) {
                    clearLoading();
                    if (listener != null) {
                        listener.onAdError(AdErrorCode.NULL_CONTEXT);
                    }
                    notifyError(AdErrorCode.NULL_CONTEXT);
                    return;
                }
                // After cancel, a fill goes to the cache with no listener call and no move to the
                // next source.
                if (cancelled) {
                    if (ads != null && ads.size() > 0) {
                        BaseNativeAd3 baseNativeAd = new BaseNativeAd3(context, placementId, ads.get(0));
                        AdCacheManager.getInstance().put(placementId, baseNativeAd);
                    }
                } else {
                    AdErrorCode errorCode;
                    if (ads != null && ads.size() > 0) {
                        BaseNativeAd3 baseNativeAd = new BaseNativeAd3(context, placementId, ads.get(0));
                        AdCallbackDispatcher.getInstance().logRequest(placementId, baseNativeAd.getPlatform());
                        // A fill the frequency manager rejects becomes DUPLICATE_AD and the next
                        // source is tried.
                        if (FrequencyCapManager.getInstance().recordAndApply(baseNativeAd, params) != null) {
                            notifySuccess();
                            if (listener != null) {
                                listener.onAdLoaded(baseNativeAd);
                            } else {
                                AdCacheManager.getInstance().put(placementId, baseNativeAd);
                            }
                            clearLoading();
                            return;
                        } else {
                            errorCode = AdErrorCode.DUPLICATE_AD;
                        }
                    } else {
                        errorCode = AdErrorCode.NETWORK_RETURN_NULL_RESULT;
                    }
                    handleFailure(errorCode);
                }
            }

            @Override
            public void onAdsFailed(AdErrorCode errorCode) {
                AdCallbackDispatcher.getInstance().logError(placementId, params.getPlatform(), errorCode);
                if (!cancelled) {
                    handleFailure(errorCode);
                }
            }
        });
    }

    /**
     * Moves on while sources remain, otherwise reports the last source's error. Example: three
     * sources all failing call this three times, and only the third call reports.
     */
    private void handleFailure(AdErrorCode errorCode) {
        if (candidates.size() > nextIndex) {
            requestNext();
        } else {
            if (listener != null) {
                listener.onAdError(errorCode);
            }
            notifyError(errorCode);
            clearLoading();
        }
    }

    @Override
    public void setListener(NativeAdCallback listener) {
        this.listener = listener;
    }

    private Context getContext() {
        return appContext;
    }

    private void notifySuccess() {
        // Reporting is suppressed once cancelled, so a cancelled load reports at most its
        // cancellation.
        if (getContext() != null && !cancelled) {
            reportEvent(1, 1, AdErrorCode.RESULT_0K);
        }
    }

    private void notifyError(AdErrorCode errorCode) {
        if (getContext() != null && !cancelled) {
            reportEvent(1, 0, errorCode);
        }
    }

    @Override
    public void cancel() {
        // Cancellation is reported only for a running, uncancelled load; it must be reported
        // before cancelled is set, since notifyError skips cancelled loads.
        if (loadingInProgress && !cancelled) {
            notifyError(AdErrorCode.LOADER_CANCEL);
        }
        cancelled = true;
        clearLoading();
        listener = null;
    }

    private void reportEvent(int requestType, int fillType, AdErrorCode errorCode) {
        if (appContext == null) {
            return;
        }
        EventDispatcher.post(appContext, new UnitRequestEvent()
            .withUnitInfo(adSet)
            .withRequestNum(requestType)
            .withFillCount(fillType)
            .withResultCode(errorCode));
    }
}
