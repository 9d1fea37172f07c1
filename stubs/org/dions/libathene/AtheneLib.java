// Stand-in for the Athene offer library: it holds no offers, so getCachedOffers answers null and updateOfferList a completed Future of 0.
package org.dions.libathene;

import android.content.Context;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class AtheneLib {
    private static final AtheneLib instance = new AtheneLib();

    public static AtheneLib getInstance(Context context) {
        return instance;
    }

    public static void setAccurateAdvertisingStatus(IAccurateAdvertisingStatus status) {
    }

    public AdAtheneProfile getCachedOffers(String placementId, String sessionId) {
        return null;
    }

    // 1 would mean "offers updated"; the stand-in never has any.
    public Future<Integer> updateOfferList(String placementId, String sessionId) {
        return CompletableFuture.completedFuture(0);
    }

    public interface IAccurateAdvertisingStatus {
    }
}
