package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds at most one pending recommended video call order; mOrder is non-null exactly while mState
 * is STATE_HANDLING_ORDER, so every read of mOrder is guarded by a state check.
 */
public class MoLiaoRecommendVideoCallRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = "MoLiaoRecommendVideoCallRepository";
    private static volatile MoLiaoRecommendVideoCallRepository sInstance;

    private CompositeDisposable mDisposables = new CompositeDisposable();
    private Disposable mOrderTimeoutTimerDisposable;

    public static final int STATE_IDLE = 0;
    public static final int STATE_HANDLING_ORDER = 1;
    @IntDef({STATE_IDLE, STATE_HANDLING_ORDER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
    private int mState = STATE_IDLE;
    private MoLiaoMQTTRecommendVideoCallNotify.Data mOrder;

    private MoLiaoRecommendVideoCallRepository() {
    }

    public static MoLiaoRecommendVideoCallRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoRecommendVideoCallRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoRecommendVideoCallRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        // Registers for MQTT notifies and for state events of the match, call and server
        // repositories, so entering any of those flows drops the pending order here.
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getOrder() {
        return mOrder;
    }

    /**
     * Fails before any request unless the given notifyId matches the order now held, and never
     * while inside a voice room.
     */
    public Single<Boolean> applyRecommend(long notifyId) {
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room)));
        }
        if (mState != STATE_HANDLING_ORDER) {
            return Single.error(new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
        }
        if (mOrder.getNotifyId() != notifyId) {
            return Single.error(new Error(new Throwable(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order))));
        }
        // Captured so the callbacks can tell whether the order still held after the request is the
        // same one; another order may have replaced it meanwhile.
        final long userId = mOrder.getUser().getUserId();
        return MoLiaoCallRepository.getInstance()
                .applyRecommend(notifyId, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    // Clears only if the same user's order is still pending, so a newer order that
                    // arrived during the request survives the failure.
                    if (mState == STATE_HANDLING_ORDER && mOrder.getUser().getUserId() == userId) {
                        mOrder = null;
                        setState(STATE_IDLE);
                    }
                })
                .map(b -> {
                    // The order may have timed out or been replaced while the request ran; success
                    // is then reported as an error instead of a result.
                    if (mState != STATE_HANDLING_ORDER || mOrder.getUser().getUserId() != userId) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    mOrder = null;
                    setState(STATE_IDLE);
                    return b;
                });
    }

    /**
     * Local state is cleared at once, before the cancel request completes, so a failed request
     * still leaves this repository idle.
     */
    public Single<Boolean> refuse(long notifyId) {
        if (mState == STATE_HANDLING_ORDER && mOrder.getNotifyId() == notifyId) {
            mOrder = null;
            setState(STATE_IDLE);
        }
        return Api.cancelVideo(notifyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> true);
    }

    /**
     * Orders delivered through a system notification are dropped when not logged in.
     */
    public void receiveRecommendVideoCallFromNotification(MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        if (!VerifyRepository.getInstance().isLogined()) {
            return;
        }
        onReceiveRecommendVideoCall(order);
    }

    private void onReceiveRecommendVideoCall(MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null ||
                !NotifyRepository.getInstance().isCallNotifyOpen()) {
            //在语音房或不接收通知，直接拒绝
            mDisposables.add(refuse(order.getNotifyId())
                    .subscribe(Functions.emptyConsumer(),
                            e -> Log.e(TAG, "refuse exception", e)));
        } else {
            // Remaining lifetime in server time, e.g. endTime 10000 and server time 4000 give 6000
            // ms; an already expired order is ignored without refusing it.
            long restTime = order.getEndTime() - CommonRepository.getInstance().getServerTime();
            if (restTime <= 0) {
                return;
            }
            if (mState == STATE_HANDLING_ORDER) {
                // An order with the same id is a duplicate; one ending earlier than the held order
                // loses, so the latest-ending order wins.
                if (mOrder.getNotifyId() == order.getNotifyId() || //同一个订单
                        mOrder.getEndTime() > order.getEndTime()) { //不是最新订单
                    return;
                } else {
                    // Passing through idle posts a state event before the new order is posted as
                    // handling, so listeners see the switch.
                    mOrder = null;
                    setState(STATE_IDLE);
                }
            }
            mOrder = order;
            setState(STATE_HANDLING_ORDER);
            startOrderTimeoutTimer(restTime, order);
        }
    }

    /**
     * Posts an event only on real changes; other repositories idle themselves when this one enters
     * STATE_HANDLING_ORDER.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoRecommendVideoCallStateChangedEvent(mState));
    }

    private void startOrderTimeoutTimer(long restTime, MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        // Only one timer runs; a new order cancels the previous order's timeout.
        stopOrderTimeoutTimer();
        mOrderTimeoutTimerDisposable = Single.timer(restTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    mOrderTimeoutTimerDisposable = null;
                })
                .subscribe(l -> {
                            // Matched by user id rather than notify id, so a later order from the
                            // same user is also cleared when this timer fires.
                            if (mState == STATE_HANDLING_ORDER && mOrder.getUser().getUserId() == order.getUser().getUserId()) {
                                mOrder = null;
                                setState(STATE_IDLE);
                            }
                        },
                        e -> Log.e(TAG, "timer exception", e));

    }

    private void stopOrderTimeoutTimer() {
        if (mOrderTimeoutTimerDisposable != null) {
            mOrderTimeoutTimerDisposable.dispose();
            mOrderTimeoutTimerDisposable = null;
        }
    }

    @Override
    public void handleNotify(int notifyCode, MQTTEvent event) {
        // Only notify code 1001008 carries a recommended video call order.
        if (notifyCode == Constants.TYPE_MO_LIAO_MQTT_RECOMMEND_VIDEO_CALL) {
            MoLiaoMQTTRecommendVideoCallNotify notify = new Gson()
                    .fromJson(event.getMessage(), MoLiaoMQTTRecommendVideoCallNotify.class);
            onReceiveRecommendVideoCall(notify.getData());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        if (event.getState() == 1) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        // A call started from source 1 keeps the pending order; calls from any other source clear
        // it.
        if (event.getState() == 1 && MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        if (event.getState() == MoLiaoServerRepository.STATE_HANDLING_ORDER) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Disposing a CompositeDisposable makes it reject later additions, so a fresh one is
        // created for the next session.
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }

        stopOrderTimeoutTimer();
        mOrder = null;
        setState(STATE_IDLE);
    }
}
