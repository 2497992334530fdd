package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallOrderReceivedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallCanceledNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendCallOrderReceivedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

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
 * Holds at most one pending incoming call order; mOrder is non-null exactly while mState is
 * STATE_HANDLING_ORDER. Entering this state idles the recommended video call repository and the
 * reverse, so only one of them holds an order.
 */
public class MoLiaoServerRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = "MoLiaoServerRepository";
    private static volatile MoLiaoServerRepository sInstance;

    private CompositeDisposable mDisposables = new CompositeDisposable();
    private Disposable mOrderTimeoutTimerDisposable;

    public static final int STATE_IDLE = 0;
    public static final int STATE_HANDLING_ORDER = 1;

    @IntDef({STATE_IDLE, STATE_HANDLING_ORDER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    private int mState = STATE_IDLE;
    private MoLiaoCallOrderReceivedEvent mOrder;

    private MoLiaoServerRepository() {
    }

    public static MoLiaoServerRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoServerRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoServerRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     */
    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public MoLiaoCallOrderReceivedEvent getOrder() {
        return mOrder;
    }

    /**
     * Permissions are requested first; the order checks run only after they are granted, on the
     * main thread, because state may change while the permission dialog is shown.
     */
    public Single<Boolean> agree(long callId) {
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> CentralHub.getService(IPermissionApplyManager.class)
                        .requestPermission("MICROPHONE", "CAMERA", "STORAGE"))//先请求权限
                .flatMap(b -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    if (mState != STATE_HANDLING_ORDER) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                    }
                    // A different callId means the held order was replaced or the caller refers to
                    // a stale order.
                    if (mOrder.getCallId() != callId) {
                        throw new Error(new Throwable(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order)));
                    }
                    return Api.agree(callId, mOrder.getUser().getUserId())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(e -> {
                                // Clears only the same call's order, so a newer order received
                                // during the request is kept.
                                if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId) {
                                    mOrder = null;
                                    setState(STATE_IDLE);
                                }
                            })
                            .flatMap(bean -> {
                                // The order may have been canceled, timed out or replaced while
                                // the agree request ran; joining is then refused.
                                if (mState != STATE_HANDLING_ORDER || mOrder.getCallId() != callId) {
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_serve_agree_failed_invalid_order));
                                }
                                // Kept in a local because mOrder is cleared before the room join,
                                // which needs the order's type, user and source.
                                final MoLiaoCallOrderReceivedEvent lastOrder = mOrder;
                                mOrder = null;
                                setState(STATE_IDLE);
                                //加入房间
                                switch (lastOrder.getType()) {
                                    // Type 2 joins a video room and type 1 a voice room; any other
                                    // type fails after the order has already been cleared.
                                    case 2: {
                                        //进入视频房
                                        MoLiaoCallVideoRoomDetailBean detail = new MoLiaoCallVideoRoomDetailBean();
                                        detail.setCallId(callId);
                                        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                        // Role is 0 when this user is the order's consumer and 1
                                        // otherwise, including when either id is unavailable. The
                                        // null check comes first because getConsumerUserId may
                                        // return null.
                                        detail.setRole(lastOrder.getConsumerUserId() != null &&
                                                userInfo != null &&
                                                lastOrder.getConsumerUserId() == userInfo.getUserId() ?
                                                0 : 1);
                                        detail.setUserId(lastOrder.getUser().getUserId());
                                        detail.setFrom(lastOrder.getFrom());
                                        detail.setVideo(bean.getVideo());
                                        return MoLiaoCallVideoRoomRepository.getInstance().joinRoom(detail);
                                    }
                                    case 1: {
                                        //进入语音房
                                        MoLiaoCallVoiceRoomDetailBean detail = new MoLiaoCallVoiceRoomDetailBean();
                                        detail.setCallId(callId);
                                        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                                        detail.setRole(lastOrder.getConsumerUserId() != null &&
                                                userInfo != null &&
                                                lastOrder.getConsumerUserId() == userInfo.getUserId() ?
                                                0 : 1);
                                        detail.setUserId(lastOrder.getUser().getUserId());
                                        detail.setFrom(lastOrder.getFrom());
                                        detail.setVoice(bean.getVoice());
                                        return MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(detail);
                                    }
                                    default:
                                        return Single.error(new Throwable("Wrong type: " + lastOrder.getType()));
                                }
                            });
                });
    }

    /**
     * State is cleared immediately, so a failed refuse request still leaves this repository idle.
     */
    public Single<Boolean> refuse(long callId) {
        if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == callId) {
            mOrder = null;
            setState(STATE_IDLE);
        }
        return Api.refuse(callId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(optional -> true);
    }

    /**
     * Only handled when logged in; recommend orders are a subclass and take the stricter path.
     */
    public void receiveCallOrderFromNotification(MoLiaoCallOrderReceivedEvent order) {
        if (!VerifyRepository.getInstance().isLogined()) {
            return;
        }
        if (order instanceof MoLiaoRecommendCallOrderReceivedEvent) {
            onReceiveRecommendCallOrder((MoLiaoRecommendCallOrderReceivedEvent) order);
        } else {
            onReceiveCallOrder(order);
        }
    }

    /**
     * 收到订单的处理
     */
    private void onReceiveCallOrder(MoLiaoCallOrderReceivedEvent order) {
        // Ignored while the call repository is in state 1, without refusing.
        if (MoLiaoCallRepository.getInstance().getState() == 1) {
            return;
        }
        // In a voice room or with call notifications off, a normal order is refused on the server;
        // a recommend order is only ignored.
        if (VoiceRoomRepository.getInstance().getCurrentRoom() != null ||
                !NotifyRepository.getInstance().isCallNotifyOpen()) {
            //在语音房或不接收通知，直接拒绝
            mDisposables.add(refuse(order.getCallId())
                    .subscribe(Functions.emptyConsumer(),
                            e -> Log.e(TAG, "refuse exception", e)));
        } else {
            // Remaining lifetime in server time, e.g. endTime 30000 and server time 25000 give
            // 5000 ms; an expired order is ignored.
            long restTime = order.getEndTime() - CommonRepository.getInstance().getServerTime();
            if (restTime <= 0) {
                return;
            }
            if (mState == STATE_HANDLING_ORDER) {
                // Duplicate ids are ignored, as is an order ending before the held one, so the
                // latest-ending order is kept.
                if (mOrder.getCallId() == order.getCallId() || //同一个订单
                        mOrder.getEndTime() > order.getEndTime()) { //不是最新订单
                    return;
                } else {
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
     * 收到推荐订单的处理
     */
    private void onReceiveRecommendCallOrder(MoLiaoRecommendCallOrderReceivedEvent order) {
        // Recommend orders are never refused; when they cannot be shown they are only ignored.
        if (MoLiaoCallRepository.getInstance().getState() == 1 ||
                VoiceRoomRepository.getInstance().getCurrentRoom() != null ||
                !NotifyRepository.getInstance().isCallNotifyOpen()) {
            //在语音房，通话中，或不接收通知，忽略
            return;
        }
        long restTime = order.getEndTime() - CommonRepository.getInstance().getServerTime();
        // Must outlast its countdown, e.g. with a countdown of 3000, 3000 ms left is ignored and
        // 3001 ms is taken.
        if (restTime <= order.getCountdown()) {
            return;
        }
        if (mState == STATE_HANDLING_ORDER) {
            if (mOrder.getCallId() == order.getCallId() || //同一个订单
                    mOrder.getEndTime() > order.getEndTime()) { //不是最新订单
                return;
            } else {
                mOrder = null;
                setState(STATE_IDLE);
            }
        }
        mOrder = order;
        setState(STATE_HANDLING_ORDER);
        startOrderTimeoutTimer(restTime, order);
    }

    /**
     * Posts only on a real change; the recommended video call repository idles itself on
     * STATE_HANDLING_ORDER.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoServerStateChangedEvent(mState));
    }

    /**
     * Replaces any running timeout, so only the newest order can expire. The timer checks callId,
     * so it cannot clear a different order that replaced this one.
     */
    private void startOrderTimeoutTimer(long restTime, MoLiaoCallOrderReceivedEvent order) {
        stopOrderTimeoutTimer();
        mOrderTimeoutTimerDisposable = Single.timer(restTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    mOrderTimeoutTimerDisposable = null;
                })
                .subscribe(l -> {
                            if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == order.getCallId()) {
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
        switch (notifyCode) {
            case Constants.TYPE_MO_LIAO_MQTT_CALL_CANCELED: {
                MoLiaoMQTTCallCanceledNotify notify = new Gson()
                        .fromJson(event.getMessage(), MoLiaoMQTTCallCanceledNotify.class);
                // A cancel clears only the order it names; other pending orders are kept.
                if (mState == STATE_HANDLING_ORDER && mOrder.getCallId() == notify.getData().getCallId()) {
                    mOrder = null;
                    setState(STATE_IDLE);
                }
                break;
            }
            // Code 7000 carries a normal call order and 1001009 a recommend order. Neither path
            // checks login, unlike the notification entry.
            case Constants.TYPE_MO_LIAO_CALL_ORDER_RECEIVED: {
                MoLiaoCallOrderReceivedNotify notify = new Gson()
                        .fromJson(event.getMessage(), MoLiaoCallOrderReceivedNotify.class);
                onReceiveCallOrder(MoLiaoCallOrderReceivedEvent.fromNotify(notify));
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_RECOMMEND_CALL_ORDER_RECEIVED: {
                MoLiaoMQTTRecommendCallOrderReceivedNotify notify = new Gson()
                        .fromJson(event.getMessage(), MoLiaoMQTTRecommendCallOrderReceivedNotify.class);
                onReceiveRecommendCallOrder(MoLiaoRecommendCallOrderReceivedEvent.fromNotify(notify));
                break;
            }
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
        // A call from source 1 keeps the pending order; other sources clear it.
        if (event.getState() == 1 && MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        if (event.getState() == MoLiaoRecommendVideoCallRepository.STATE_HANDLING_ORDER) {
            mOrder = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A disposed CompositeDisposable rejects additions, so a fresh one is needed after logout.
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }

        stopOrderTimeoutTimer();
        mOrder = null;
        setState(STATE_IDLE);
    }
}
