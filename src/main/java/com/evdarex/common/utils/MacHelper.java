/*
 * Reads the device MAC address once and shares it with RxJava subscribers. getMac returns a Single
 * that replays the cached mMac, or an error, once mIsFinished is set. Otherwise it adds a one-shot
 * listener and calls start, which reads the address only on the first call. Because
 * DeviceUtils.getMacAddress runs synchronously inside start, onSuccess or onFailed marks the fetch
 * finished and notifies a snapshot of mListeners before start returns.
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

public class MacHelper {
    private static MacHelper sInstance = null;

    // 是否已经开始
    private boolean mIsStarted = false;
    // 是否已经完成
    private boolean mIsFinished = false;

    // 监听器
    private final List<MacListener> mListeners;

    // MAC 地址
    private String mMac;

    private MacHelper() {
        mIsStarted = false;
        mIsFinished = false;
        mListeners = new ArrayList<>();
    }

    public static MacHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MacHelper();
        }
        return sInstance;
    }

    // 获取 MAC 地址
    public Single<String> getMac() {
        return Single
                .<String>create(emitter -> {
                    // After the one read, every subscriber gets the cached result; an empty mMac
                    // means the read failed, and it is not repeated.
                    if (mIsFinished) {
                        if (TextUtils.isEmpty(mMac)) {
                            emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                        } else {
                            emitter.onSuccess(mMac);
                        }
                    } else {
                        // The listener removes itself before emitting, so each subscriber is
                        // signalled exactly once and mListeners does not grow.
                        addListener(new MacListener() {
                            @Override
                            public void onSuccess(String mac) {
                                MacHelper.this.removeListener(this);
                                emitter.onSuccess(mac);
                            }

                            @Override
                            public void onFailed() {
                                MacHelper.this.removeListener(this);
                                emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                            }
                        });
                        // The listener must be added before start, since the synchronous read
                        // would otherwise notify an empty list and this subscriber would never
                        // complete.
                        start();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                ;
    }

    private void addListener(MacListener listener) {
        // Null and already-present listeners are ignored, so no listener is notified twice per
        // result.
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    private void removeListener(MacListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    // 开始获取
    private void start() {
        // mIsStarted is never reset, so the MAC address is read at most once for the singleton's
        // lifetime.
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        checkMac();
    }

    // 检查 MAC 地址
    private void checkMac() {
        String mac = DeviceUtils.getMacAddress();
        // A null or empty address both count as failure.
        if (TextUtils.isEmpty(mac)) {
            onFailed();
        } else {
            onSuccess(mac);
        }
    }

    // 获取 MAC 地址成功回调
    private void onSuccess(String mac) {
        // mIsFinished is set before listeners run, so a subscription made inside a callback takes
        // the cached path.
        finishFetchMac();
        // 保存 mac
        mMac = mac;
        // 触发监听器回调
        List<MacListener> listeners = new ArrayList<>(mListeners);
        for (MacListener listener : listeners) {
            listener.onSuccess(mac);
        }
    }

    // 获取 MAC 地址失败回调
    private void onFailed() {
        finishFetchMac();
        // 触发监听器回调
        List<MacListener> listeners = new ArrayList<>(mListeners);
        for (MacListener listener : listeners) {
            listener.onFailed();
        }
    }

    private void finishFetchMac() {
        mIsFinished = true;
    }

    public interface MacListener {
        void onSuccess(String mac);

        void onFailed();
    }
}
