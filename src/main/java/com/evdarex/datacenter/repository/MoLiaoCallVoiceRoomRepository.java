/*
 * Tracks one voice call room through idle, joining, joined and leaving states, drives the voice
 * SDK, and posts every state change on its event bus. joinRoom requests permissions and refuses
 * while a voice room is current. It then joins the SDK channel, and only after that succeeds does
 * it store the detail and register as SDK listener. leaveRoomInternal reverses this and, for a
 * user-initiated leave, reports the end of the call to the server. Server pushes reach
 * handleNotify and are matched by call id against the stored detail; room closure, kick-off, the
 * other user going offline and logout all lead to leaveRoomInternal(false).
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVoiceRoomUserClosedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives server pushes through INotifyHandler and SDK callbacks through VoiceSDKListener; SDK
 * callbacks arrive only between a successful join and the following leave, since the listener is
 * added and removed there.
 */
public class MoLiaoCallVoiceRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private final static String TAG = MoLiaoCallVoiceRoomRepository.class.getSimpleName();

    /**
     * Transitions: IDLE to JOINING in joinRoom, then JOINED on success or back to IDLE on an early
     * error; JOINING or JOINED to LEAVING in leaveRoomInternal, then IDLE on success or the prior
     * state on failure.
     */
    @IntDef({STATE_IDLE, STATE_JOINING, STATE_JOINED, STATE_LEAVING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    private int mState = STATE_IDLE;
    /**
     * Set only at the end of a successful join and nulled by a successful leave, so the null
     * checks below act as the in-call test.
     */
    private MoLiaoCallVoiceRoomDetailBean mDetail;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile MoLiaoCallVoiceRoomRepository sInstance = null;

    private MoLiaoCallVoiceRoomRepository() {
        //通知处理
        VerifyRepository.getInstance().getEventBus().register(this);
        // Runs once per process because of the singleton; this gives the LogoutEvent subscription
        // and the push handler.
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static MoLiaoCallVoiceRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVoiceRoomRepository.class) {
                // The second check inside the lock keeps two racing threads from each building an
                // instance, which would register twice on the bus.
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVoiceRoomRepository();
                }
            }
        }
        return sInstance;
    }

    public @State
    int getState() {
        return mState;
    }

    public MoLiaoCallVoiceRoomDetailBean getDetail() {
        return mDetail;
    }

    /**
     * The state moves to JOINING when this method is called, not when the Single is subscribed;
     * any state other than IDLE fails at once with the state number in the message.
     */
    Single<Boolean> joinRoom(MoLiaoCallVoiceRoomDetailBean detail) {
        if (mState != STATE_IDLE) {
            return Single.error(new Throwable("Wrong state: " + mState));
        }
        setState(STATE_JOINING);
        // The permission step's emitted value is not inspected by the next step; only an error
        // from it stops the join.
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(isSuccess -> CentralHub.getService(IPermissionApplyManager.class).requestPermission("MICROPHONE", "CAMERA", "STORAGE"))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(isSuccess -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        // Being in an ordinary voice room aborts the join through the error path,
                        // so doOnError below returns the state to IDLE.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    // Token and channel both come from the voice part of the detail passed in.
                    return DataCenter.getInstance().getVoiceSDK().joinCallVoiceRoom(detail.getVoice().getToken(), detail.getVoice().getChannel());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(t -> {
                    //错误了设置状态
                    if (mState == STATE_JOINING) {
                        // Checked because a leave during the join has already moved the state on;
                        // resetting it here would undo that leave.
                        setState(STATE_IDLE);
                    }
                })
                .map(isSuccess -> {
                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();

                    // A leave may have run while the join was pending; the SDK join is undone then.
                    if (mState != STATE_JOINING) {
                        voiceSDK.leaveRoom()
                                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveRoom exception", t));
                        // This error comes after doOnError in the chain, so it does not reach that
                        // reset and the state stays as the leave left it.
                        throw new Exception("Wrong state: " + mState);
                    }

                    //监听列表
                    voiceSDK.addListener(this);

                    voiceSDK.openMic();
                    // The call always starts with mic open and earpiece output; the two flags set
                    // below record the same settings in the detail.
                    voiceSDK.enableEarpiece();

                    //设置状态
                    detail.setIsQuietOn(false);
                    detail.setIsSpeakerOn(false);
                    // Stored before setState so subscribers to the JOINED event already see the
                    // detail through getDetail.
                    mDetail = detail;
                    setState(STATE_JOINED);

                    return isSuccess;
                });
    }

    public Single<Boolean> leaveRoom() {
        // Passing true makes the leave also end the call on the server and post the user-closed
        // event.
        return leaveRoomInternal(true);
    }

    public Single<Boolean> openMic() {
        // The null check runs at subscription, not at call time, so an unsubscribed Single changes
        // nothing; the four audio methods share this pattern and keep the detail's flags matching
        // the SDK.
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            //开启麦克风
            DataCenter.getInstance().getVoiceSDK().openMic();

            //设置参数
            mDetail.setIsQuietOn(false);

            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> closeMic() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            //关闭麦克风
            DataCenter.getInstance().getVoiceSDK().closeMic();

            //设置参数
            mDetail.setIsQuietOn(true);

            emitter.onSuccess(true);
        });
    }

    /**
     * Speaker and earpiece are exclusive outputs recorded in the single speaker flag: true here,
     * false in enableEarpiece.
     */
    public Single<Boolean> enableSpeaker() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            //开启扬声器
            DataCenter.getInstance().getVoiceSDK().enableSpeaker();

            //设置参数
            mDetail.setIsSpeakerOn(true);

            emitter.onSuccess(true);
        });
    }

    public Single<Boolean> enableEarpiece() {
        return Single.create(emitter -> {
            if (mDetail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }

            //听筒模式
            DataCenter.getInstance().getVoiceSDK().enableEarpiece();

            //设置参数
            mDetail.setIsSpeakerOn(false);

            emitter.onSuccess(true);
        });
    }

    private Single<Boolean> leaveRoomInternal(boolean emitEvent) {
        // Leaving while already idle succeeds without touching the SDK, so several triggers, such
        // as a room-closed push followed by logout, can all call this.
        if (mState == STATE_IDLE) {
            return Single.just(true);
        }
        if (mState != STATE_JOINING && mState != STATE_JOINED) {
            // Only LEAVING reaches this; a second leave started while one is pending fails and is
            // just logged by the push and callback callers.
            return Single.error(new Throwable("Wrong state: " + mState));
        }

        // Kept so a failed SDK leave restores JOINING or JOINED instead of staying stuck in
        // LEAVING.
        final @State
        int originState = mState;
        setState(STATE_LEAVING);
        return DataCenter.getInstance().getVoiceSDK().leaveRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(t -> {
                    //错误了设置状态
                    setState(originState);
                })
                .map(isSuccess -> {
                    if (emitEvent && mDetail != null) {
                        // Captured in a local because mDetail is nulled further down, before the
                        // server reply to the end request arrives.
                        final MoLiaoCallVoiceRoomDetailBean detail = mDetail;
                        // Fire-and-forget: its result does not affect the returned Single, and on
                        // failure the user-closed event is not posted.
                        Api.end(detail.getCallId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(o -> {
                                    getEventBus().post(new MoLiaoCallVoiceRoomUserClosedEvent(detail));
                                }, t -> {
                                    Log.e(TAG, "end exception", t);
                                });
                    }

                    //移除监听
                    DataCenter.getInstance().getVoiceSDK().removeListener(this);

                    //设置状态
                    mDetail = null;
                    // The listener is removed before this point, so no SDK callback sees the
                    // cleared detail.
                    setState(STATE_IDLE);

                    return isSuccess;
                });
    }

    private void setState(@State int state) {
        // Repeated states post nothing, so subscribers get one event per real transition, carrying
        // only the new state.
        if (mState == state) {
            return;
        }

        mState = state;
        getEventBus().post(new MoLiaoCallVoiceRoomStateChangedEvent(state));
    }

    @Override
    public void handleNotify(int event, @NonNull MQTTEvent mqttEvent) {
        // Each push is parsed with a fresh Gson and, except for room-closed, reposted only when
        // its call id equals the current detail's call id under ==.
        switch (event) {
            case Constants.TYPE_MO_LIAO_CALL_COUNT_STARTED: {
                //计费开始通知
                MoLiaoCallCountStartedNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallCountStartedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    // Keeps the billing start time from the push on the detail, where other code
                    // can read it later.
                    mDetail.setCountStartTime(notify.getTime());
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY: {
                //计费方余额即将不足通知
                MoLiaoCallConsumerWillNotEnoughMoneyNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallConsumerWillNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_ROOM_CLOSED: {
                //房间已关闭通知
                MoLiaoCallRoomClosedNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallRoomClosedNotify.class);
                // Posted before the call-id check, so subscribers get room-closed pushes even for
                // other calls or with no room.
                getEventBus().post(notify);

                // The server-driven leave passes false so no end request or user-closed event is
                // sent.
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    //离开房间
                    leaveRoomInternal(false)
                            .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveRoomInternal exception", t));
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED: {
                //对方加入房间失败通知
                MoLiaoCallOtherJoinRoomFailedNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallOtherJoinRoomFailedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY: {
                //计费方余额不足通知
                MoLiaoCallConsumerNotEnoughMoneyNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallConsumerNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM: {
                //对方关闭房间通知
                MoLiaoCallOtherCloseRoomNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallOtherCloseRoomNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_ROOM_ADMIN_CLOSE: {
                //管理员关闭房间
                MoLiaoCallRoomAdminCloseNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallRoomAdminCloseNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            default: {
                // Push types not listed above are ignored.
                break;
            }
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        // Any remote user joining marks the other party present; the uid is not compared with the
        // detail's user id.
        mDetail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVoiceRoomOtherJoinedEvent());
    }

    @Override
    public void onUserKickOffByServer() {
        // A kick-off leaves without the end request, the same as the other server-driven paths.
        if (mDetail != null) {
            //离开房间
            leaveRoomInternal(false)
                    .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveRoomInternal exception", t));
        }
    }

    @Override
    public void onUserOffline(int uid) {
        // Only the other party going offline ends the call; other uids are ignored.
        if (mDetail != null && uid == mDetail.getUserId()) {
            //离开房间
            leaveRoomInternal(false)
                    .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveRoomInternal exception", t));
        }
    }

    /**
     * Delivered on the main thread; when no call is active the leave returns at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        //离开房间
        leaveRoomInternal(false)
                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveRoomInternal exception", t));
    }
}
