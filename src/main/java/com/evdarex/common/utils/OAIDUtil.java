/*
 * Fetches the OAID through the MdidSdkHelper SDK once and shares it with every subscriber. getOAID
 * returns a Single that replays the cached result after completion. Otherwise it queues the
 * emitter and, for the first pending request only, starts a 3-second CountDownTimer and
 * initialises the SDK. Whichever ends first calls onSuccess or onError: the SDK callback posted to
 * the UI thread, the timer, or a return code that skips the callback. Either call marks the fetch
 * completed and resolves and clears every queued emitter. Completion is final, so a failure leaves
 * oaid null and is never retried.
 */
package com.evdarex.common.utils;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.common.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedList;
import java.util.List;

public class OAIDUtil {
    private static OAIDUtil sInstance;

    private boolean isLoading = false;
    private boolean isCompleted = false;
    private String oaid = null;
    private final List<SingleEmitter<String>> emitters;

    private OAIDUtil() {
        emitters = new LinkedList<>();
    }

    public static OAIDUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OAIDUtil();
        }
        return sInstance;
    }

    public Single<String> getOAID() {
        return Single
                .<String>create(emitter -> {
                    if (isCompleted) {
                        if (TextUtils.isEmpty(oaid)) {
                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.common_failed)));
                            return;
                        }
                        emitter.onSuccess(oaid);
                        return;
                    }
                    // Adding before the isLoading check means a subscriber that arrives mid-load
                    // is answered by the same onSuccess or onError as the first one.
                    emitters.add(emitter);
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;
                    // This is the timeout: if no result arrives within 3000 ms, onFinish fails all
                    // pending emitters. onTick does nothing, and with the interval equal to the
                    // total it adds no intermediate ticks.
                    CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            onError();
                        }
                    };
                    countDownTimer.start();
                    // The SDK result is posted to the UI thread, where the rest of this state is
                    // used; the isCompleted check drops a result that arrives after the timeout or
                    // an immediate failure.
                    int code = MdidSdkHelper.InitSdk(Utils.getApp(), true, (isSupported, idSupplier) -> ThreadUtils.runOnUiThread(() -> {
                        if (isCompleted) {
                            return;
                        }
                        countDownTimer.cancel();
                        if (!isSupported || idSupplier == null) {
                            onError();
                            return;
                        }
                        String oaid = idSupplier.getOAID();
                        if (TextUtils.isEmpty(oaid)) {
                            onError();
                            return;
                        }
                        // With the config flag on, an ID made only of zeros and hyphens, such as
                        // 00000000-0000-0000-0000-000000000000, counts as missing; with the flag
                        // off, any non-empty ID is accepted.
                        if (CentralHub.getService(IConfigProvider.class).getLocalConfig().getOaid().isTreatZeroAsNull()) {
                            if (oaid.matches("[0-]+")) {
                                onError();
                            } else {
                                onSuccess(oaid);
                            }
                        } else {
                            onSuccess(oaid);
                        }
                    }));
                    // 只有返回 1008614 时结果才会通过回调返回
                    if (code != 1008614) {
                        // Cancelling stops the timer from calling onError again after this
                        // immediate failure.
                        countDownTimer.cancel();
                        onError();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Every queued emitter receives the same value, and clearing the list afterwards ensures none
     * is signalled twice.
     */
    private void onSuccess(String oaid) {
        isLoading = false;
        isCompleted = true;
        this.oaid = oaid;
        for (SingleEmitter<String> emitter : emitters) {
            emitter.onSuccess(oaid);
        }
        emitters.clear();
    }

    /**
     * One ApiException with code 1 is shared by all pending emitters; oaid is left as it was, so
     * later subscribers get a new error from the cached branch.
     */
    private void onError() {
        isLoading = false;
        isCompleted = true;
        ApiException error = new ApiException(1, Utils.getApp().getString(R.string.common_failed));
        for (SingleEmitter<String> emitter : emitters) {
            emitter.onError(error);
        }
        emitters.clear();
    }
}
