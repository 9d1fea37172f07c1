/*
 * Fetches recommended app offers and rotates through them using a read position stored in
 * cross-process preferences. The background task refreshes the cached list when it is missing or
 * expired, or when fewer offers remain from the stored index than adCount asks for. The UI thread
 * then resets the index to 0 whenever the list's first package differs from the one last seen, and
 * passes the profile to onOffersLoaded.
 */
package org.galvalor.stark.nativeads.adapter;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.AppDownloadInfo;
import org.dions.zurich.ZurichLib;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.share.CrossProcessPrefs;

public class FamilyRecommendUnionNative extends UnionNative {

    @Override
    protected NativeAdPlatform getAdPlatform() {
        return NativeAdPlatform.FAMILY_APP_RECOMMEND;
    }

    @Override
    protected void requestOffers() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                AdvertisingProfile profile = null;
                try {
                    int start = getOfferIndex();
                    int count = adCount;
                    ZurichLib customLib = ZurichLib.getInstance(context);
                    profile = customLib.getCachedOffers(entryId, subtype, position);
                    // For example, with start 3, adCount 2 and 4 offers, only one offer remains,
                    // so 2 > 4 - 3 triggers a refresh; with start 1 the same request is served
                    // from the cache.
                    if (profile == null || profile.appList == null
                            || profile.isExpired()
                            || (count == 1 &&  start >= profile.appList.size())
                            || count > profile.appList.size() - start) {
                        customLib.updateOfferList(entryId, subtype, position).get();
                        profile = customLib.getCachedOffers(entryId, subtype, position);
                    }
                } catch (Exception e) {
                }
                return profile;
            }
        }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task task) {
                Boolean success = true;
                Context context = FamilyRecommendUnionNative.this.context;
                if (task != null && loadListener != null) {
                    AdvertisingProfile profile = (AdvertisingProfile) task.getResult();
                    if (profile != null && !profile.isExpired() && profile.appList != null && profile.appList.size() > 0) {
                        // The first offer's package marks the list: a new head package restarts
                        // rotation at index 0 and is remembered, while an unchanged or empty
                        // package keeps the stored index.
                        String lastPackageName = CrossProcessPrefs.getString(context, "sp.key.last.package.name", CrossProcessPrefs.SHAERD_DEFAULT, "");
                        AppDownloadInfo ai = (AppDownloadInfo) profile.appList.get(0);
                        if (ai != null) {
                            String pn = ai.packageName;
                            if (!TextUtils.isEmpty(pn) && !pn.equals(lastPackageName)) {
                                saveOfferIndex(0);
                                CrossProcessPrefs.putString(context, "sp.key.last.package.name", CrossProcessPrefs.SHAERD_DEFAULT, pn);
                            }
                        }
                    }
                    onOffersLoaded(profile);
                }
                return success;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }

    @Override
    protected int getOfferIndex() {
        return CrossProcessPrefs.getInteger(context, "sp.key.last.loop.index", CrossProcessPrefs.SHAERD_DEFAULT, 0);
    }

    @Override
    protected void saveOfferIndex(int index) {
        CrossProcessPrefs.putInteger(context, "sp.key.last.loop.index", CrossProcessPrefs.SHAERD_DEFAULT, index);
    }
}
