/*
 * Lazily created ICache singleton that reports the size of the directory at
 * PathUtil.getVideoCachePath() and deletes its contents.
 */
package com.evdarex.uikit.util;

import com.blankj.utilcode.util.FileUtils;
import com.evdarex.core.ICache;
import com.evdarex.core.utils.PathUtil;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class VideoCacheImpl implements ICache {
    private static VideoCacheImpl sInstance;

    private VideoCacheImpl() {

    }

    public static VideoCacheImpl getInstance() {
        if (sInstance == null) {
            sInstance = new VideoCacheImpl();
        }
        return sInstance;
    }

    @Override
    public long getCacheSize() {
        if (!FileUtils.isFileExists(PathUtil.getVideoCachePath())) {
            return 0L;
        }
        // A negative length is reported as 0, so callers summing sizes never subtract.
        return Math.max(0L, FileUtils.getLength(PathUtil.getVideoCachePath()));
    }

    @Override
    public Single<Boolean> clearCache() {
        // Nothing is deleted until subscription; then deleteAllInDir runs on the io scheduler and
        // its result is emitted.
        return Single
                .create((SingleOnSubscribe<Boolean>) emitter -> emitter.onSuccess(FileUtils.deleteAllInDir(PathUtil.getVideoCachePath())))
                .subscribeOn(Schedulers.io());
    }
}
