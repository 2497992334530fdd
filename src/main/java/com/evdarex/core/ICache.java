package com.evdarex.core;

import io.reactivex.Single;

/**
 * A cache that can report its size on disk and be cleared.
 */
public interface ICache {
    /**
     * Size in bytes.
     */
    long getCacheSize();

    /**
     * Emits true once the cache is cleared.
     */
    Single<Boolean> clearCache();
}
