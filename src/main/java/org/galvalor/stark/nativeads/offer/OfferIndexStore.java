package org.galvalor.stark.nativeads.offer;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, per offer entry, the index of the next offer to show, so successive loads rotate
 * through the offer list.
 */
public class OfferIndexStore {

    private static final OfferIndexStore instance = new OfferIndexStore();

    private final Map<String, Integer> indexes = new HashMap<>();

    public static OfferIndexStore getInstance() {
        return instance;
    }

    /**
     * Returns 0 for a key never set.
     */
    public synchronized int getIndex(Object key) {
        Integer index = indexes.get(String.valueOf(key));
        return index == null ? 0 : index;
    }

    public synchronized void setIndex(Object key, int index) {
        indexes.put(String.valueOf(key), index);
    }
}
