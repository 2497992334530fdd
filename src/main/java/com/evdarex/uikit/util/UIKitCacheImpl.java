/*
 * Exposes the video cache and the Glide cache as one lazily created ICache singleton that sums
 * their sizes and clears both.
 */
package com.evdarex.uikit.util;

import com.evdarex.core.ICache;

import io.reactivex.Single;

public class UIKitCacheImpl implements ICache {
    private static UIKitCacheImpl sInstance;

    private UIKitCacheImpl() {

    }

    public static UIKitCacheImpl getInstance() {
        if (sInstance == null) {
            sInstance = new UIKitCacheImpl();
        }
        return sInstance;
    }

    @Override
    public long getCacheSize() {
        return VideoCacheImpl.getInstance().getCacheSize()
                + GlideCacheImpl.getInstance().getCacheSize();
    }

    @Override
    public Single<Boolean> clearCache() {
        // zip subscribes to both clears and emits true once both succeed, ignoring their Boolean
        // results; an error from either fails the combined Single.
        return Single.zip(
                VideoCacheImpl.getInstance().clearCache(),
                GlideCacheImpl.getInstance().clearCache(),
                (aBoolean, aBoolean2) -> true
        );
    }
}
