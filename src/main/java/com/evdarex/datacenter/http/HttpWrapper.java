/*
 * Wraps a Single so that every in-flight request sits in a shared list and cancelAll can fail them
 * all at once. Each subscription to the wrapped Single registers an entry on an io thread. The
 * entry leaves the list when the inner Single succeeds or fails, and that outcome is forwarded.
 * cancelAll copies and clears the list, errors each emitter with a cancel ApiException and
 * disposes the inner subscription.
 */
package com.evdarex.datacenter.http;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.exceptions.ApiException;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

public class HttpWrapper {

    private volatile Disposable disposable;
    private SingleEmitter<?> emitter;

    private HttpWrapper() {
    }

    private static final List<HttpWrapper> sRequests = new LinkedList<>();

    public static <E> Single<E> wrapper(Single<E> single) {
        return Single.create((SingleOnSubscribe<E>) emitter -> {
            HttpWrapper entry = new HttpWrapper();
            entry.emitter = emitter;
            synchronized (sRequests) {
                sRequests.add(entry);
            }
            entry.disposable = single.subscribe(e -> {
                synchronized (sRequests) {
                    sRequests.remove(entry);
                }
                emitter.onSuccess(e);
            },
                    throwable -> {
                        synchronized (sRequests) {
                            sRequests.remove(entry);
                        }
                        emitter.onError(throwable);
                    });
            // Handles a downstream disposal that happened while the inner subscription was being
            // set up, so the inner request does not keep running.
            if (emitter.isDisposed()) {
                entry.disposable.dispose();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static void cancelAll() {
        List<HttpWrapper> entries;
        synchronized (sRequests) {
            // Copied under the lock so the emitters and disposables are called outside it, where
            // callbacks cannot deadlock against wrapper.
            entries = new LinkedList<>(sRequests);
            sRequests.clear();
        }
        for (HttpWrapper entry : entries) {
            entry.emitter.onError(new ApiException(
                    HttpResponseBaseBean.RESPONSE_CODE_CANCEL,
                    Utils.getApp().getString(R.string.datacenter_http_canceled)));
            if (entry.disposable != null && !entry.disposable.isDisposed()) {
                entry.disposable.dispose();
            }
        }
    }
}
