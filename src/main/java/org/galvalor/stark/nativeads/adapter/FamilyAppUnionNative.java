/*
 * Fetches the family app offer list for a union native slot. A background task reads the cached
 * offers and, when the cache is empty or expired, fetches a fresh list and waits for it; the
 * result is then passed to onOffersLoaded on the UI thread. The offer index for entryId is reset
 * to 0 on each request.
 */
package org.galvalor.stark.nativeads.adapter;

import bolts.Continuation;
import bolts.Task;

import java.util.concurrent.Callable;

import org.dions.zurich.AdvertisingProfile;
import org.dions.zurich.ZurichLib;
import org.galvalor.stark.nativeads.NativeAdPlatform;
import org.galvalor.stark.nativeads.offer.OfferIndexStore;

public class FamilyAppUnionNative extends UnionNative {

    @Override
    protected NativeAdPlatform getAdPlatform() {
        return NativeAdPlatform.FAMILY_APP_UNION;
    }

    @Override
    protected void requestOffers() {
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                AdvertisingProfile profile = null;
                try {
                    ZurichLib customLib = ZurichLib.getInstance(context);
                    profile = customLib.getCachedOffers(entryId, subtype, position);
                    OfferIndexStore.getInstance().setIndex(entryId, 0);
                    if (profile == null || profile.appList == null || profile.appList.size() <= 0 || profile.isExpired()) {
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
                // Nothing is delivered when loadListener is null; otherwise the profile goes to
                // onOffersLoaded even when it is null.
                if (task != null && loadListener != null) {
                    AdvertisingProfile profile = (AdvertisingProfile) task.getResult();
                    onOffersLoaded(profile);
                }
                return success;
            }
        }, Task.UI_THREAD_EXECUTOR).makeVoid();
    }
}
