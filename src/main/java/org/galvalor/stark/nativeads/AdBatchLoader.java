/*
 * Loads a batch of native ads for one unit. It first takes what the cache holds, then asks the
 * request's ad groups one at a time, in list order, for the shortfall. It stops once requestCount
 * ads are gathered or the groups run out. Each group goes to AdapterFactory with a callback, and
 * that callback either delivers the batch or moves on through tryNextGroup. Ads gather in
 * loadedAds across cache and groups, the listener gets at most one callback before it is dropped,
 * and each delivery or error posts a UnitRequestEvent with the fill count.
 */
package org.galvalor.stark.nativeads;

import android.content.Context;
import android.text.TextUtils;

import org.galvalor.stark.adutil.AdKeys;
import org.galvalor.stark.frequency.FrequencyCapManager;
import org.galvalor.stark.nativeads.cache.AdCacheManager;
import org.galvalor.stark.nativeads.callback.NativeAdsCallback;
import org.galvalor.stark.tracking.AnalyticsLogger;
import org.galvalor.stark.tracking.EventDispatcher;
import org.galvalor.stark.tracking.event.UnitRequestEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class AdBatchLoader {

    private NativeAdSet request;
    private NativeAdsCallback batchListener;
    private List<AdLoadParams> groups;
    private String placementId;
    /**
     * Position in groups of the group being asked. It only grows and is never reset, so a later
     * loadAds call starts from where the last one stopped.
     */
    private int groupIndex;
    /**
     * Total ads wanted, set by loadAds; group requests ask only for what is still missing from it.
     */
    private int requestCount;
    private boolean cacheOnly;

    /**
     * Set when a group request starts and cleared when the batch is delivered or the groups run
     * out; while set, loadAds returns without doing anything.
     */
    private boolean fetching;
    private Context context;
    /**
     * Ads gathered so far from the cache and the groups; emptied only when deliverAds hands them
     * to a listener.
     */
    private ArrayList<BaseNativeAd3> loadedAds = new ArrayList<>();
    private int categoryId;
    private boolean forceMatchCategory;

    public AdBatchLoader(Context context, NativeAdSet request) {
        this.context = context;
        this.request = request;
        this.groups = request.getAds();
        this.placementId = request.getUnitId();
        this.categoryId = request.getConfig().getCategoryId();
        this.forceMatchCategory = request.getConfig().getForceMatchCategory();

        // The id is written onto the shared request, so every RequestParams built later carries it
        // as keyword; a second loader built on the same request replaces it.
        this.request.setRequestId(UUID.randomUUID().toString());
    }

    public void setBatchListener(NativeAdsCallback batchListener) {
        this.batchListener = batchListener;
    }

    /**
     * Checks run in a fixed order: the request is logged first, then a missing network and an
     * empty group list each end in an error and an event, and only after those does a busy loader
     * return silently.
     */
    public void loadAds(int adBatch) {
        requestCount = adBatch;
        if (context != null) {
            AnalyticsLogger.logUnitRequest(context, request);
        }

        if (AdKeys.isConfigEnabled() &&
                !AdKeys.isNetworkAvailable(context)) {
            deliverError(AdErrorCode.CONNECTION_ERROR);
            return;
        }

        if (groups == null || groups.isEmpty()) {
            deliverError(AdErrorCode.NETWORK_INVALID_PARAMETER);
            return;
        }
        if (isFetching()) {
            return;
        }
        loadFromCacheOrNetwork();
    }

    private void loadFromCacheOrNetwork() {
        if (AdCacheManager.getInstance().hasCache(placementId)) {
            loadFromCache();
        } else {
            loadFromGroup(requestCount);
        }
    }

    private void loadFromCache() {
        ArrayList<BaseNativeAd3> result = AdCacheManager.getInstance().getCached(placementId, requestCount);
        if (result != null && result.size() > 0) {
            loadedAds.addAll(result);
            if (hasEnoughAds()) {
                deliverAds();
            } else {
                // For example, with requestCount 5 and 2 ads from the cache, left is 3 and the
                // first group is asked for 3.
                int left = requestCount - loadedAds.size();
                loadFromGroup(left);
            }
        } else {
            loadFromGroup(requestCount);
        }
    }

    public boolean isFetching() {
        return fetching;
    }

    /**
     * Starts at groupIndex and skips null entries; the first non-null group is requested with
     * fetching set, and if every remaining entry is null the batch ends with UNSPECIFIED. The
     * parameter, not the field of the same name, sets the page size.
     */
    private void loadFromGroup(int requestCount) {
        AdLoadParams currentGroup = groups.get(groupIndex);
        if (currentGroup != null) {
            fetching = true;
            requestGroup(currentGroup, requestCount);
        } else {
            if (groupIndex < groups.size() - 1) {
                groupIndex += 1;
                loadFromGroup(requestCount);
            } else {
                deliverError(AdErrorCode.UNSPECIFIED);
            }
        }
    }

    private boolean hasEnoughAds() {
        return loadedAds.size() >= requestCount;
    }

    /**
     * Called after a group comes back short or fails. It moves to the next non-null group and asks
     * it for the current shortfall; past the last group it delivers whatever was gathered, or
     * UNSPECIFIED if nothing was. For example, with requestCount 5 and 3 ads after group 0, group
     * 1 is asked for 2.
     */
    private void tryNextGroup() {
        if (groupIndex < groups.size() - 1) {
            groupIndex += 1;
            if (groups.get(groupIndex) == null) {
                tryNextGroup();
                return;
            }
            int left = requestCount - loadedAds.size();
            requestGroup(groups.get(groupIndex), left);
        } else {
            fetching = false;
            if (loadedAds.size() > 0) {
                deliverAds();
            } else {
                deliverError(AdErrorCode.UNSPECIFIED);
            }
        }
    }

    /**
     * Deliver ads.
     */
    private void deliverAds() {
        // A new list is handed out so that clearing loadedAds below does not empty the list the
        // listener receives; the ad objects themselves are shared.
        ArrayList<BaseNativeAd3> candidates = copyAds(loadedAds);
        if (batchListener != null) {
            // Without a listener the ads stay in loadedAds, yet the event below still counts them
            // as filled.
            loadedAds.clear();
            batchListener.onAdsLoaded(candidates);
            batchListener = null;
        }
        reportEvent(candidates.size(), AdErrorCode.RESULT_0K);
    }

    /**
     * Deliver ad load errors.
     *
     * @param error Error to be delievered.
     */
    private void deliverError(AdErrorCode error) {
        if (batchListener != null) {
            batchListener.onAdError(error);
            batchListener = null;
        }
        reportEvent(0, error);
    }

    /**
     * Request a group.
     *
     * @param group The parameter of an ad platform.
     * @param count Number of ads in this group.
     */
    private void requestGroup(final AdLoadParams group, int count) {
        // The group's own params map gets the entries below before it goes to AdapterFactory with
        // the group, so the same map is rewritten on every request of this group.
        Map<String, Object> localExtras = group.getParams();

        RequestParams requestParams = new RequestParams();
        if (localExtras.containsKey("placement_id")) {
            requestParams.placementId = (String) localExtras.get("placement_id");
        }
        requestParams.sizeSpec = request.getConfig().getGender();
        requestParams.imageSpec = request.getConfig().getDisplayMode();
        requestParams.timeout = request.getConfig().getTimeoutMs();
        // Video and image are both switched off for batch requests, whereas NativeAdLoader takes
        // these two flags from the config.
        requestParams.allowVideo = false;
        requestParams.allowImage = false;
        requestParams.placementIdKey = request.getUnitId();
        // pageSize is this group's shortfall while sourceType carries the batch total, for example
        // 2 and 5 after earlier groups returned 3 of 5.
        requestParams.pageSize = count;
        requestParams.timestamp = group.getTimeoutMs();
        requestParams.sourceType = this.requestCount;
        if (!TextUtils.isEmpty(request.getRequestId())) {
            requestParams.keyword = request.getRequestId();
        }
        requestParams.type = 0;

        localExtras.put("request_paramters", requestParams);
        localExtras.put("union_recommend_category_id", categoryId);
        localExtras.put("union_recommend_force_match_category", forceMatchCategory);
        AdapterFactory.createAdapter(this.context, group, new NativeAdAdapter.AdapterListener() {

            @Override
            public void onAdsLoaded(List<? extends NativeAd2> nativeBaseAds) {
                // A null or empty result takes the failure path, so the next group is tried.
                if (nativeBaseAds == null || nativeBaseAds.isEmpty()) {
                    onAdsFailed(AdErrorCode.NETWORK_NO_FILL);
                    return;
                }

                List<BaseNativeAd3> postLoadAds = new ArrayList<>();
                int size = nativeBaseAds.size();
                for (int i = 0; i < size; i++) {
                    NativeAd2 nativeBase = nativeBaseAds.get(i);
                    if (nativeBase == null) {
                        continue;
                    }
                    BaseNativeAd3 baseNativeAd = new BaseNativeAd3(
                            context, placementId, nativeBase);

                    // Only ads for which the frequency cap manager returns non-null are kept, so a
                    // group can return three ads and add fewer.
                    if (FrequencyCapManager.getInstance().recordAndApply(baseNativeAd, group) != null) {
                        postLoadAds.add(baseNativeAd);
                    }
                }
                loadedAds.addAll(postLoadAds);

                // In cacheOnly mode the result only goes into the cache: nothing is delivered and
                // fetching stays set.
                if (!cacheOnly) {
                    if (!hasEnoughAds()) {
                        tryNextGroup();
                    } else {
                        fetching = false;
                        deliverAds();
                    }
                } else {
                    AdCacheManager.getInstance().put(placementId, loadedAds);
                }
            }

            @Override
            public void onAdsFailed(AdErrorCode error) {
                // Outside cacheOnly mode a failure moves on to the next group; in cacheOnly mode
                // it ends here.
                if (!cacheOnly) {
                    tryNextGroup();
                }
            }
        });
    }

    /**
     * Return a copy of this ad list.
     */
    private ArrayList<BaseNativeAd3> copyAds(ArrayList<BaseNativeAd3> nativeBaseAds) {
        Set<String> ids = new HashSet<>();
        ArrayList<BaseNativeAd3> candidates = new ArrayList<>();
        int size = nativeBaseAds.size();
        for (int i = 0; i < size; i++) {
            candidates.add(nativeBaseAds.get(i));
        }
        ids.clear();
        return candidates;
    }

    /**
     * Report unit request event
     */
    private void reportEvent(int fill, AdErrorCode error) {
        // requestNum is the batch's requestCount and fill is the number of ads delivered, or 0 on
        // error.
        EventDispatcher.post(context, new UnitRequestEvent()
                .withUnitInfo(request)
                .withRequestNum(requestCount)
                .withFillCount(fill)
                .withResultCode(error));
    }
}
