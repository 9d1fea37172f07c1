package org.galvalor.stark.frequency;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map that keeps at most capacity entries, dropping the least recently used one.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public LruMap(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
