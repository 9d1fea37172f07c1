/*
 * Keeps one AdWrapper per placement id for the whole process, guarded by locking the map itself.
 * Producers put wrappers, the showing activity gets them, and an impression removes a wrapper only
 * while it is still the one stored.
 */
package org.galvalor.stark.interstitial.comb.cache;

import java.util.HashMap;
import java.util.Map;

import org.galvalor.stark.interstitial.comb.AdWrapper;

public class InterstitialCache {

    private InterstitialCache() {
    }

    /**
     * The instance is created lazily on the first call.
     */
    public static InterstitialCache getInstance() {
        if (instance == null) {
            synchronized (InterstitialCache.class) {
                if (instance == null) {
                    instance = new InterstitialCache();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any wrapper already stored under the same id.
     */
    public void put(String placementId, AdWrapper adWrapper) {
        synchronized (ads) {
            ads.put(placementId, adWrapper);
        }
    }

    public AdWrapper get(String placementId) {
        synchronized (ads) {
            AdWrapper adWrapper = ads.get(placementId);
            if (adWrapper != null) {
                // An expired or shown wrapper is never handed out: it is evicted on
                // lookup and the caller sees the same null as for a missing entry.
                if (adWrapper.isExpired() || adWrapper.isShown()) {
                    ads.remove(placementId);
                    return null;
                }
            }
            return adWrapper;
        }
    }

    /**
     * The equals check keeps a newer wrapper stored under the same id from being dropped by an
     * impression of an older one.
     */
    public void remove(String placementId, AdWrapper adWrapper) {
        synchronized (ads) {
            if (ads.get(placementId) != null && ads.get(placementId).equals(adWrapper)) {
                ads.remove(placementId);
            }
        }
    }

    private static InterstitialCache instance;
    private Map<String, AdWrapper> ads = new HashMap<>();
}
