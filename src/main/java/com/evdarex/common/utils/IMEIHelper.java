/*
 * Reads the device IMEI, which needs the READ_PHONE_STATE permission, and shares the result with
 * RxJava subscribers. getIMEI returns a Single that replays the cached mIMEI, or an error, when
 * mIsFinished is set. Otherwise it registers a one-shot listener and calls start. start registers
 * the helper for activity lifecycle callbacks and asks the CentralHub permission service for the
 * PHONE group. checkIMEI then runs when that request emits or when a BaseActivity is created, and
 * its result is cached and pushed to a snapshot of the listeners. finishFetchIMEI sets mIsFinished
 * and unregisters the lifecycle callbacks, which ends further attempts.
 */
package com.evdarex.common.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.common.R;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class IMEIHelper implements Application.ActivityLifecycleCallbacks {
    private static IMEIHelper sInstance = null;

    // 是否已经开始
    private boolean mIsStarted = false;
    // 是否已经完成
    private boolean mIsFinished = true;

    // 监听器
    private final List<IMEIListener> mListeners;

    // IMEI
    private String mIMEI;

    private IMEIHelper() {
        mIsStarted = false;
        mListeners = new ArrayList<>();
    }

    public static IMEIHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IMEIHelper();
        }
        return sInstance;
    }

    // 获取 IMEI
    public Single<String> getIMEI() {
        Log.d("getIMEI", "getIMEIgetIMEI");
        return Single
                .<String>create(emitter -> {
                    // When finished, the cached value is replayed without touching the permission
                    // service; an empty mIMEI is reported as failure.
                    if (mIsFinished) {
                        if (TextUtils.isEmpty(mIMEI)) {
                            emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                        } else {
                            emitter.onSuccess(mIMEI);
                        }
                    } else {
                        // Each subscription gets its own listener, which removes itself before
                        // emitting so it fires only once.
                        addListener(new IMEIListener() {
                            @Override
                            public void onSuccess(String imei) {
                                removeListener(this);
                                emitter.onSuccess(imei);
                            }

                            @Override
                            public void onFailed() {
                                removeListener(this);
                                emitter.onError(new Throwable(Utils.getApp().getString(R.string.common_failed)));
                            }
                        });
                        // Registering first ensures the listener is already in mListeners whenever
                        // onSuccess or onFailed fires.
                        start();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                ;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Only BaseActivity instances trigger a new attempt: if the permission is already granted
        // the IMEI is read at once, otherwise the permission request is issued again. These
        // callbacks stay registered only until finishFetchIMEI, so after the first result no
        // further activities are checked.
        if (activity instanceof BaseActivity) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                checkIMEI();
            } else {
                requireIMEI();
            }
        }
    }

    /**
     * The remaining lifecycle callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    private void addListener(IMEIListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    private void removeListener(IMEIListener listener) {
        if (listener == null) {
            return;
        }
        mListeners.remove(listener);
    }

    // 开始获取
    private void start() {
        // mIsStarted is never cleared, so lifecycle registration and the first permission request
        // happen at most once.
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;
        // Registering here lets each BaseActivity created before a result arrives retry the read.
        Utils.getApp().registerActivityLifecycleCallbacks(this);
        requireIMEI();
    }

    private void requireIMEI() {
        // Any emitted permission result leads to checkIMEI, not just a grant, so the outcome is
        // judged only by what PhoneUtils.getIMEI returns; an error from the permission Single
        // fails the whole fetch.
        CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(new PermissionApplyInfo("PHONE", false, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> checkIMEI(), throwable -> onFailed())
        ;
    }

    // 检查 IMEI
    private void checkIMEI() {
        String imei = PhoneUtils.getIMEI();
        // A null or empty IMEI both count as failure.
        if (TextUtils.isEmpty(imei)) {
            onFailed();
        } else {
            onSuccess(imei);
        }
    }

    // 获取 IMEI 成功回调
    private void onSuccess(String imei) {
        // finishFetchIMEI runs first, so the lifecycle callbacks are removed before listeners are
        // notified and a subscription made inside a listener sees the finished state.
        finishFetchIMEI();
        // 保存 mIMEI
        mIMEI = imei;
        // 触发监听器回调
        List<IMEIListener> listeners = new ArrayList<>(mListeners);
        for (IMEIListener listener : listeners) {
            listener.onSuccess(imei);
        }
    }

    // 获取 IMEI 失败回调
    private void onFailed() {
        // Failure also finishes the fetch, so later subscribers get an error from the cached
        // branch and nothing is retried.
        finishFetchIMEI();
        // 触发监听器回调
        List<IMEIListener> listeners = new ArrayList<>(mListeners);
        for (IMEIListener listener : listeners) {
            listener.onFailed();
        }
    }

    private void finishFetchIMEI() {
        mIsFinished = true;
        Utils.getApp().unregisterActivityLifecycleCallbacks(this);
    }

    public interface IMEIListener {
        void onSuccess(String IMEI);

        void onFailed();
    }
}
