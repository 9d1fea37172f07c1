/*
 * Keeps a process-wide map from an ad's cache key to a weak reference to that ad, so tracking
 * events can find an ad by key without keeping it alive. All three static methods lock on the
 * class, and each does nothing for a null ad or an empty key.
 */
package org.galvalor.stark.tracking;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.galvalor.stark.nativeads.BaseNativeAd2;

public class AdCache {
    /**
     * Values are weak references, so getAd can return null for a key that is still present once
     * its ad has been garbage collected.
     */
    private static HashMap<String, WeakReference<BaseNativeAd2>> cache = new HashMap<>(32);

    public static synchronized void cacheAd(BaseNativeAd2 ad) {
        if (ad == null) {
            return;
        }

        String key = ad.getCacheKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (cache == null) {
            cache = new HashMap<>(32);
        }
        cache.put(key, new WeakReference<>(ad));
    }

    public synchronized static void removeAd(String key) {
        if (cache != null && !TextUtils.isEmpty(key)) {
            cache.remove(key);
        }
    }

    public static synchronized BaseNativeAd2 getAd(String key) {
        if (TextUtils.isEmpty((key))) {
            return null;
        }
        if (cache != null) {
            WeakReference<BaseNativeAd2> ref = cache.get(key);
            return ref != null ? ref.get() : null;
        }
        return null;
    }
}
