/*
 * A lazily created singleton that reports the image cache size from the cache directory on disk
 * and clears Glide caches through Singles. clearCache clears only the disk cache. Each Single does
 * nothing until it is subscribed.
 */
package com.evdarex.uikit.util;

import android.content.Context;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.evdarex.core.ICache;
import com.evdarex.core.utils.PathUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GlideCacheImpl implements ICache {
    private static GlideCacheImpl sInstance;

    private GlideCacheImpl() {}

    public static GlideCacheImpl getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCacheImpl();
        }
        return sInstance;
    }

    @Override
    public long getCacheSize() {
        // A negative length from getLength is reported as 0.
        return Math.max(0L, FileUtils.getLength(PathUtil.getImageCachePath()));
    }

    @Override
    public Single<Boolean> clearCache() {
        return clearImageDiskCache();
    }

    private Single<Boolean> clearImageDiskCache() {
        return Single.<Boolean>create(emitter -> {
            Glide.get(Utils.getApp()).clearDiskCache();
            emitter.onSuccess(true);
        })
                .subscribeOn(Schedulers.io());
    }

    private Single<Boolean> clearImageMemoryCache() {
        return Single.<Boolean>create(emitter -> {
            Glide.get(Utils.getApp()).clearMemory();
            emitter.onSuccess(true);
        })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private Single<Boolean> clearImageAllCache(Context context) {
        // zip subscribes to both Singles and emits true once both succeed; an error from either
        // fails the result.
        return Single
                .zip(
                        clearImageDiskCache(),
                        clearImageMemoryCache(),
                        (b, _b) -> true
                );
    }
}
