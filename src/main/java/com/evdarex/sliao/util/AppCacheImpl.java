/*
 * Implements the cache interface by passing both size lookup and clearing straight to the
 * UIKitCacheImpl singleton; its own single instance is created on first use.
 */
package com.evdarex.sliao.util;

import com.evdarex.core.ICache;
import com.evdarex.uikit.util.UIKitCacheImpl;

import io.reactivex.Single;

public class AppCacheImpl implements ICache {
    private static AppCacheImpl sInstance;

    private AppCacheImpl() {
    }

    public static AppCacheImpl getInstance() {
        if (sInstance == null) {
            sInstance = new AppCacheImpl();
        }
        return sInstance;
    }

    @Override
    public long getCacheSize() {
        return UIKitCacheImpl.getInstance().getCacheSize();
    }

    @Override
    public Single<Boolean> clearCache() {
        return UIKitCacheImpl.getInstance().clearCache();
    }
}
