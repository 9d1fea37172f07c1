/*
 * Ordered list of AdViewBinder instances. find passes the ad to Preconditions.checkNotNull, then
 * returns the first registered binder whose supports accepts it, or null if none does.
 * Registration order therefore decides which binder wins when several match.
 */
package org.galvalor.stark.nativeads.binder;

import java.util.ArrayList;

import org.galvalor.stark.config.Preconditions;
import org.galvalor.stark.nativeads.NativeAd2;

public class BinderRegistry {
    private final ArrayList<AdViewBinder> binders = new ArrayList<>();

    public void register(AdViewBinder binder) {
        binders.add(binder);
    }

    public AdViewBinder find(NativeAd2 nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        for (AdViewBinder binder : binders) {
            if (binder.supports(nativeAd)) {
                return binder;
            }
        }
        return null;
    }
}
