package org.galvalor.stark.nativeads.cache;

import org.galvalor.stark.nativeads.BaseNativeAd3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loaded ads kept for later requests, one list per key (unit id, or unit id plus group index),
 * newest first. Expired or destroyed ads are dropped whenever a key is read.
 */
public class AdCacheManager {

    private static final AdCacheManager instance = new AdCacheManager();

    private final Map<String, LinkedList<BaseNativeAd3>> cache = new HashMap<>();

    public static AdCacheManager getInstance() {
        return instance;
    }

    public synchronized void put(String key, BaseNativeAd3 ad) {
        if (ad == null) {
            return;
        }
        LinkedList<BaseNativeAd3> list = cache.get(key);
        if (list == null) {
            list = new LinkedList<>();
            cache.put(key, list);
        }
        list.remove(ad);
        list.addFirst(ad);
    }

    public synchronized void put(String key, List<BaseNativeAd3> ads) {
        if (ads == null) {
            return;
        }
        for (BaseNativeAd3 ad : ads) {
            put(key, ad);
        }
    }

    /**
     * Removes and returns the newest usable ad, or null.
     */
    public synchronized BaseNativeAd3 fetchAd(String key) {
        LinkedList<BaseNativeAd3> list = validAds(key);
        return list.isEmpty() ? null : list.removeFirst();
    }

    /**
     * The newest usable ad, left in the cache, or null.
     */
    public synchronized BaseNativeAd3 peek(String key) {
        LinkedList<BaseNativeAd3> list = validAds(key);
        return list.isEmpty() ? null : list.getFirst();
    }

    /**
     * A copy of the usable ads, newest first.
     */
    public synchronized ArrayList<BaseNativeAd3> getCachedAds(String key) {
        return new ArrayList<>(validAds(key));
    }

    /**
     * Removes and returns up to count usable ads, newest first.
     */
    public synchronized ArrayList<BaseNativeAd3> getCached(String key, int count) {
        LinkedList<BaseNativeAd3> list = validAds(key);
        ArrayList<BaseNativeAd3> result = new ArrayList<>();
        while (result.size() < count && !list.isEmpty()) {
            result.add(list.removeFirst());
        }
        return result;
    }

    public synchronized boolean hasCache(String key) {
        return !validAds(key).isEmpty();
    }

    private LinkedList<BaseNativeAd3> validAds(String key) {
        LinkedList<BaseNativeAd3> list = cache.get(key);
        if (list == null) {
            return new LinkedList<>();
        }
        Iterator<BaseNativeAd3> iterator = list.iterator();
        while (iterator.hasNext()) {
            BaseNativeAd3 ad = iterator.next();
            if (ad.isDestroyed() || ad.isExpired()) {
                iterator.remove();
            }
        }
        return list;
    }
}
