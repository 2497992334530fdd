/*
 * Reads the device Android ID once and shares the result with any number of RxJava subscribers.
 * getAndroidId wraps each subscription in a Single. Once a read has finished, it replays the
 * cached value or an error. Otherwise it registers a one-shot listener and calls start, which
 * reads the ID only on its first call. The read is synchronous, so onSuccess or onFailed sets
 * mIsFinished and notifies a snapshot of mListeners before start returns. All of this state sits
 * in one lazily created singleton, and the Single's work is moved to the main thread.
 */
package com.evdarex.common.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.common.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class AndroidIdHelper {
    private static AndroidIdHelper sInstance = null;

    // 是否已经开始
    private boolean mIsStarted = false;
    // 是否已经完成
    private boolean mIsFinished = false;

    // 监听器
    private final List<AndroidIdListener> mListeners;

    // android id
    private String mAndroidId;

    private AndroidIdHelper() {
        mIsStarted = false;
        mIsFinished = false;
        mListeners = new ArrayList<>();
    }

    public static AndroidIdHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AndroidIdHelper();
        }
        return sInstance;
    }

    // 获取 Android Id
    public Single<String> getAndroidId() {
        return Single
                .<String>create(emitter -> {
                    // Once a read has ended, every later subscriber gets the cached result at
                    // once; an empty mAndroidId here means that single read failed, and it is not
                    // repeated because mIsStarted stays true.
                    if (mIsFinished) {
                        if (TextUtils.isEmpty(mAndroidId)) {
                            emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                        } else {
                            emitter.onSuccess(mAndroidId);
                        }
                    } else {
                        // The listener removes itself before emitting, so a subscriber that has
                        // been answered is dropped from mListeners and never called a second time.
                        addListener(new AndroidIdListener() {
                            @Override
                            public void onSuccess(String androidId) {
                                removeListener(this);
                                emitter.onSuccess(androidId);
                            }

                            @Override
                            public void onFailed() {
                                removeListener(this);
                                emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                            }
                        });
                        // The listener must be added before start, because the read completes
                        // synchronously inside start and a listener added afterwards would miss
                        // the notification.
                        start();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                ;
    }

    private void addListener(AndroidIdListener listener) {
        // Null and already-present listeners are ignored; each subscription creates a new
        // anonymous listener, so a duplicate can only come from adding the same object twice.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    private void removeListener(AndroidIdListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    // 开始获取
    private void start() {
        // mIsStarted is never reset, so the ID is read at most once for the singleton's lifetime.
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        checkAndroidId();
    }

    // 检查 Android Id
    private void checkAndroidId() {
        String id = DeviceUtils.getAndroidID();
        // A null or empty ID both count as failure.
        if (TextUtils.isEmpty(id)) {
            onFailed();
        } else {
            onSuccess(id);
        }
    }

    // 获取 Android Id 成功回调
    private void onSuccess(String androidId) {
        // mIsFinished is set before any listener runs, so a subscription made from inside a
        // callback takes the cached path instead of queueing again.
        finishFetchAndroidId();
        // 保存 Android Id
        mAndroidId = androidId;
        // 触发监听器回调
        List<AndroidIdListener> listeners = new ArrayList<>(mListeners);
        for (AndroidIdListener listener : listeners) {
            listener.onSuccess(androidId);
        }
    }

    // 获取 Android Id 失败回调
    private void onFailed() {
        finishFetchAndroidId();
        // 触发监听器回调
        List<AndroidIdListener> listeners = new ArrayList<>(mListeners);
        for (AndroidIdListener listener : listeners) {
            listener.onFailed();
        }
    }

    private void finishFetchAndroidId() {
        mIsFinished = true;
    }

    public interface AndroidIdListener {
        void onSuccess(String androidId);

        void onFailed();
    }
}
