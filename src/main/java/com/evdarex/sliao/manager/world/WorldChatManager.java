/*
 * Joins the world chat group and caches its group ID until logout. Callers of joinWorldChat that
 * arrive while a join is running share that one request: each caller's emitter is queued, and the
 * single result or error is sent to every queued emitter. The request reads config, then joins the
 * group named there through the IM SDK. A LoginEvent starts a join. A LogoutEvent clears the cache
 * and disposes the running request, which fails the waiting callers with a cancel error. State is
 * touched on the main thread via subscribeOn, observeOn and EventBus MAIN delivery.
 */
package com.evdarex.sliao.manager.world;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.exception.CodeException;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.dalratro.live.R;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorldChatManager {
    private static final String TAG = "WorldChatManager";
    @Nullable
    private Disposable mDisposable;
    /**
     * Emitters waiting on the running request; swapped for a fresh list each time results are
     * delivered.
     */
    private List<SingleEmitter<String>> mJoinWorldChatEmitters = new LinkedList<>();
    @Nullable
    private String mWorldChatIMId;

    private static WorldChatManager sInstance;

    private WorldChatManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static WorldChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new WorldChatManager();
        }
        return sInstance;
    }

    public Single<String> joinWorldChat() {
        // Fast path: returns the cached ID without contacting the server.
        if (mWorldChatIMId != null) {
            return Single.just(mWorldChatIMId);
        } else {
            return Single.<String>create(e -> {
                mJoinWorldChatEmitters.add(e);
                // Queue first, then start a request only if none is running. For example, two
                // calls made before config returns give two emitters, one request and the same ID
                // for both.
                if (mDisposable != null) {
                    return;
                }
                mDisposable = MoLiaoRepository.getInstance().getConfigPreferLocal()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(config -> Single.<String>create(e1 -> {
                                    V2TIMManager.getInstance().joinGroup(config.getWorldChatRoom(), "", new V2TIMCallback() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            // Code 10013 is handled like success: the ID is cached
                                            // and emitted.
                                            if (code == 10013) {
                                                mWorldChatIMId = config.getWorldChatRoom();
                                                e1.onSuccess(mWorldChatIMId);
                                                return;
                                            }
                                            e1.onError(new CodeException(code, desc));
                                        }

                                        @Override
                                        public void onSuccess() {
                                            mWorldChatIMId = config.getWorldChatRoom();
                                            e1.onSuccess(mWorldChatIMId);
                                        }
                                    });
                                })
                                        .subscribeOn(AndroidSchedulers.mainThread())
                        )
                        .doOnDispose(() -> {
                            // Runs when the outer subscription is disposed, as onLogout does, and
                            // sends every waiting emitter a cancel ApiException with a localized
                            // message.
                            mDisposable = null;
                            // Snapshot then swap: a joinWorldChat call made from inside a callback
                            // queues on the new list and starts its own request instead of
                            // changing the list being iterated.
                            List<SingleEmitter<String>> emitters = new ArrayList<>(mJoinWorldChatEmitters);
                            mJoinWorldChatEmitters = new LinkedList<>();
                            for (SingleEmitter<String> item : emitters) {
                                item.onError(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                            }
                        })
                        .subscribe(name -> {
                            mDisposable = null;
                            List<SingleEmitter<String>> emitters = new ArrayList<>(mJoinWorldChatEmitters);
                            mJoinWorldChatEmitters = new LinkedList<>();
                            for (SingleEmitter<String> item : emitters) {
                                item.onSuccess(name);
                            }
                        }, exception -> {
                            // The cache stays null here, so the next call retries the whole join.
                            mDisposable = null;
                            List<SingleEmitter<String>> emitters = new ArrayList<>(mJoinWorldChatEmitters);
                            mJoinWorldChatEmitters = new LinkedList<>();
                            for (SingleEmitter<String> item : emitters) {
                                item.onError(exception);
                            }
                        });
            }).subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        // Fire and forget: the ID is dropped and failures are only logged.
        joinWorldChat().subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "joinWorldChat exception", e));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Cleared first; the dispose below triggers doOnDispose, which fails every caller still
        // waiting.
        mWorldChatIMId = null;
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }
}
