// Stand-in for the Zurich offer library: it holds no offers, so getCachedOffers answers null and updateOfferList a completed Future.
package org.dions.zurich;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class ZurichLib {
    private static final ZurichLib instance = new ZurichLib();

    public static ZurichLib getInstance(Context context) {
        return instance;
    }

    public AdvertisingProfile getCachedOffers(int entryId, int subtype, int position) {
        return null;
    }

    public Future<Integer> updateOfferList(int entryId, int subtype, int position) {
        return CompletableFuture.completedFuture(0);
    }
}
