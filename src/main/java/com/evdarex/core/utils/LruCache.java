/*
 * Wraps a LinkedHashMap whose iteration order is the eviction order, eldest first. Every public
 * method except getMaxSize holds the object lock, and put trims the map back to maxSize after each
 * insert.
 */
package com.evdarex.core.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most maxSize entries; when it is full, the eldest entry goes first. With
 * accessOrder (the default) a read or write makes an entry the youngest, so the least recently
 * used entry is evicted; without it, entries leave in the order they were first put.
 */
public class LruCache<K, V> {
    private final LinkedHashMap<K, V> mMap;
    private final long mMaxSize;

    public LruCache(long maxSize) {
        this(maxSize, true);
    }

    public LruCache(long maxSize, boolean accessOrder) {
        mMaxSize = maxSize;
        mMap = new LinkedHashMap<>(16, 0.75f, accessOrder);
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    /**
     * Returns the value that was stored under the key before, or null.
     */
    public synchronized V put(K key, V value) {
        V previous = mMap.put(key, value);
        // Trimming after the insert means the new entry, now the youngest, survives: with maxSize
        // 2, put a, put b, get a, put c evicts b.
        trimToSize(mMaxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    public long getMaxSize() {
        return mMaxSize;
    }

    /**
     * Evicts the eldest entries until at most size remain.
     */
    public synchronized void trimToSize(long size) {
        Iterator<Map.Entry<K, V>> iterator = mMap.entrySet().iterator();
        // Iteration starts at the eldest entry; a size of zero or less empties the map.
        while (mMap.size() > size && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Removes every entry.
     */
    public synchronized void clearMemory() {
        mMap.clear();
    }
}
