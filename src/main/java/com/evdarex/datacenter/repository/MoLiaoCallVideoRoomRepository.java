/*
 * Keeps one video call room for the whole process and moves it through four states: idle, joining,
 * joined and leaving. Join and leave run as RxJava chains over the voice SDK from DataCenter and
 * land on the main thread. Each state change is posted on the event bus. The room detail held in
 * mDetail is the state shared by the mic and camera calls, server notifications, SDK callbacks and
 * the logout handler. Mic and camera calls fail while no room is joined, and server or remote
 * endings leave the room without telling the server that the call ended.
 */
package com.evdarex.datacenter.repository;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.centralhub.services.permission.PermissionApplyInfo;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomOtherJoinedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoCallVideoRoomUserClosedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerWillNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts in three roles at once: the caller-facing room API, a handler for pushed server
 * notifications, and a listener for voice SDK callbacks while a room is joined.
 */
public class MoLiaoCallVideoRoomRepository extends BaseRepository implements INotifyHandler, IVoiceSDK.VoiceSDKListener {
    private static final String TAG = MoLiaoCallVideoRoomRepository.class.getSimpleName();

    /**
     * Marks ints that hold one of the STATE_ constants below. It has source retention and no
     * values of its own, so nothing enforces the range.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Normal cycle is IDLE, JOINING, JOINED, LEAVING, then IDLE. A failed join goes from JOINING
     * back to IDLE. A failed leave goes back to whichever of JOINING or JOINED it started from.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_JOINING = 1;
    public static final int STATE_JOINED = 2;
    public static final int STATE_LEAVING = 3;

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile MoLiaoCallVideoRoomRepository sInstance = null;

    @State
    private int mState = STATE_IDLE;
    /**
     * Non-null only from a successful join until the leave chain's map step clears it. A leave
     * during JOINING finds it still null.
     */
    private MoLiaoCallVideoRoomDetailBean mDetail;

    /**
     * Registers on VerifyRepository's bus so onLogout receives LogoutEvent, and as a notify
     * handler so handleNotify gets pushed messages. Neither is undone, because the singleton is
     * never released.
     */
    private MoLiaoCallVideoRoomRepository() {
        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static MoLiaoCallVideoRoomRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallVideoRoomRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallVideoRoomRepository();
                }
            }
        }
        return sInstance;
    }

    @State
    public int getState() {
        return mState;
    }

    public MoLiaoCallVideoRoomDetailBean getDetail() {
        return mDetail;
    }

    /**
     * Gets the three permissions, switches to the main thread, refuses while a voice room is
     * current, then joins the SDK channel with the detail's video token and channel. On success it
     * wires the SDK and stores the detail. Any state other than IDLE is rejected at once, e.g. a
     * second call while JOINING gets "Wrong state: 1".
     */
    Single<Boolean> joinRoom(MoLiaoCallVideoRoomDetailBean detail) {
        if (mState != STATE_IDLE) {
            return Single.error(new Throwable("Wrong state: " + mState));
        }
        // Set before any async work, so a second joinRoom made before this one finishes is
        // rejected by the IDLE check.
        setState(STATE_JOINING);
        return CentralHub.getService(IPermissionApplyManager.class)
                .requestPermission(
                        new PermissionApplyInfo("MICROPHONE", true),
                        new PermissionApplyInfo("CAMERA", true),
                        new PermissionApplyInfo("STORAGE", true))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(aBoolean -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        // Throwing here ends the chain in error, so it passes through the
                        // doOnError below and the state returns to IDLE.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return DataCenter.getInstance().getVoiceSDK().joinCallVideoRoom(detail.getVideo().getToken(), detail.getVideo().getChannel());
                })
                .doOnError(throwable -> {
                    // A leave that started during the join has already moved the state to LEAVING
                    // and will settle it itself, so only a still-pending join is reset.
                    if (mState == STATE_JOINING) {
                        setState(STATE_IDLE);
                    }
                })
                .map(aBoolean -> {
                    IVoiceSDK voiceSDK = DataCenter.getInstance().getVoiceSDK();
                    // A leave that started during the join wins, so the SDK join is undone and the
                    // join result is dropped.
                    if (mState != STATE_JOINING) {
                        voiceSDK.leaveRoom()
                                .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "leaveRoom exception", t));
                        throw new Exception("Wrong state: " + mState);
                    }
                    // The listener is added only after a successful join, and leaveRoomInternal
                    // removes it, so SDK callbacks arrive only between those two points.
                    voiceSDK.addListener(this);
                    voiceSDK.openMic();
                    voiceSDK.enableSpeaker();
                    // The mic was just opened, so the quiet flag is cleared to match it.
                    detail.setIsQuietOn(false);
                    // Stored before the JOINED event is posted, so subscribers to that event can
                    // read getDetail.
                    mDetail = detail;
                    setState(STATE_JOINED);
                    return aBoolean;
                });
    }

    /**
     * Passes both containers to the SDK. The overload below passes only the floating container.
     */
    public void setCallVideoRoomView(Activity activity,
                                     ViewGroup floatingContainerViewGroup,
                                     ViewGroup fullContainerViewGroup,
                                     ViewOutlineProvider viewOutlineProvider) {
        DataCenter.getInstance().getVoiceSDK().setCallVideoRoomView(activity, floatingContainerViewGroup, fullContainerViewGroup, viewOutlineProvider);
    }

    public void setCallVideoRoomView(Activity activity,
                                     ViewGroup floatingContainerViewGroup,
                                     ViewOutlineProvider viewOutlineProvider) {
        DataCenter.getInstance().getVoiceSDK().setCallVideoRoomView(activity, floatingContainerViewGroup, viewOutlineProvider);
    }

    public void clearCallVideoRoomView() {
        DataCenter.getInstance().getVoiceSDK().clearCallVideoRoomView();
    }

    public Single<Boolean> switchCallVideoRoomView() {
        return DataCenter.getInstance().getVoiceSDK().switchCallVideoRoomView();
    }

    public boolean isOtherVideoInFullView() {
        return DataCenter.getInstance().getVoiceSDK().isOtherVideoInFullView();
    }

    public void startPreview() {
        DataCenter.getInstance().getVoiceSDK().startPreview();
    }

    public void stopPreview() {
        DataCenter.getInstance().getVoiceSDK().stopPreview();
    }

    public Single<Boolean> leaveRoom() {
        return leaveRoomInternal(true);
    }

    /**
     * Work runs at subscription, not at call time, and reads mDetail once. With no joined room it
     * fails with the room-not-exist message. Otherwise it opens the mic and keeps the detail's
     * quiet flag in step.
     */
    public Single<Boolean> openMic() {
        return Single.create(emitter -> {
            MoLiaoCallVideoRoomDetailBean detail = mDetail;
            if (detail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().openMic();
            detail.setIsQuietOn(false);
            emitter.onSuccess(true);
        });
    }

    /**
     * Same as openMic, but closes the mic and sets the quiet flag.
     */
    public Single<Boolean> closeMic() {
        return Single.create(emitter -> {
            MoLiaoCallVideoRoomDetailBean detail = mDetail;
            if (detail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().closeMic();
            detail.setIsQuietOn(true);
            emitter.onSuccess(true);
        });
    }

    /**
     * Checks for a joined room like the mic calls, but changes no field on the detail.
     */
    public Single<Boolean> switchCamera() {
        return Single.create(emitter -> {
            MoLiaoCallVideoRoomDetailBean detail = mDetail;
            if (detail == null) {
                emitter.onError(new Exception(Utils.getApp().getString(R.string.datacenter_room_not_exist)));
                return;
            }
            DataCenter.getInstance().getVoiceSDK().switchCamera();
            emitter.onSuccess(true);
        });
    }

    /**
     * Unlike the mic and camera calls, this and showRemoteVideo go straight to the SDK without
     * checking for a joined room.
     */
    public Single<Boolean> hideRemoteVideo() {
        return DataCenter.getInstance().getVoiceSDK().hideRemoteVideo();
    }

    public Single<Boolean> showRemoteVideo() {
        return DataCenter.getInstance().getVoiceSDK().showRemoteVideo();
    }

    public boolean isHideRemoteVideo() {
        return DataCenter.getInstance().getVoiceSDK().isHideRemoteVideo();
    }

    /**
     * sendEnd is true only for a leave asked for by the user. Server, remote-side, kick and logout
     * endings pass false. IDLE answers true at once, LEAVING is rejected, and JOINING or JOINED
     * moves to LEAVING while the SDK leaves.
     */
    private Single<Boolean> leaveRoomInternal(boolean sendEnd) {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        }
        if (mState != STATE_JOINING && mState != STATE_JOINED) {
            return Single.error(new Throwable("Wrong state: " + mState));
        }
        // Kept so a failed SDK leave restores it, e.g. JOINED to LEAVING, the leave fails, then
        // back to JOINED.
        int currentState = mState;
        setState(STATE_LEAVING);
        return DataCenter.getInstance().getVoiceSDK().leaveRoom()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> setState(currentState))
                .map(aBoolean -> {
                    // Read into a local because mDetail is cleared further down, while the end
                    // request's callback still needs it.
                    MoLiaoCallVideoRoomDetailBean detail = mDetail;
                    // No detail yet while still joining, so there is no call to end on the server
                    if (sendEnd && detail != null) {
                        // Not waited on: the leave completes and the state reaches IDLE before the
                        // end reply arrives. The user-closed event is posted only if the end
                        // request succeeds, and a failure is only logged.
                        Api.end(detail.getCallId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        optional -> {
                                            getEventBus().post(new MoLiaoCallVideoRoomUserClosedEvent(detail));
                                        },
                                        throwable -> {
                                            Log.e(TAG, "end exception", throwable);
                                        });
                    }
                    // Detached before mDetail is cleared, so SDK callbacks that read the detail
                    // stop arriving before it becomes null.
                    DataCenter.getInstance().getVoiceSDK().removeListener(this);
                    mDetail = null;
                    setState(STATE_IDLE);
                    return aBoolean;
                });
    }

    /**
     * Posts only on a real change, so setState(STATE_IDLE) while already idle posts nothing.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallVideoRoomStateChangedEvent(state));
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Each case parses the message into its own notify type. Most repost it only when its call
        // id matches the current detail, so notices for other calls or with no joined room are
        // dropped. Unknown types are ignored.
        switch (type) {
            case Constants.TYPE_MO_LIAO_CALL_COUNT_STARTED: {
                MoLiaoCallCountStartedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallCountStartedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    // The server time is stored on the detail before the notify is posted, so
                    // subscribers can read the count start time from getDetail.
                    mDetail.setCountStartTime(notify.getTime());
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_CONSUMER_WILL_NOT_ENOUGH_MONEY: {
                MoLiaoCallConsumerWillNotEnoughMoneyNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallConsumerWillNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_ROOM_CLOSED: {
                MoLiaoCallRoomClosedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomClosedNotify.class);
                // Posted whatever the call id, unlike the other types. Only a matching call then
                // leaves, with no end request, since the server has already closed the room.
                getEventBus().post(notify);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_OTHER_JOIN_ROOM_FAILED: {
                MoLiaoCallOtherJoinRoomFailedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallOtherJoinRoomFailedNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_CONSUMER_NOT_ENOUGH_MONEY: {
                MoLiaoCallConsumerNotEnoughMoneyNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallConsumerNotEnoughMoneyNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_OTHER_CLOSE_ROOM: {
                MoLiaoCallOtherCloseRoomNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallOtherCloseRoomNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_ROOM_PORN: {
                MoLiaoCallRoomPornNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomPornNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_ROOM_ADMIN_CLOSE: {
                MoLiaoCallRoomAdminCloseNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRoomAdminCloseNotify.class);
                if (mDetail != null && mDetail.getCallId() == notify.getData().getCallId()) {
                    getEventBus().post(notify);
                }
                break;
            }
        }
    }

    @Override
    public void onRemoteVideoPlaying(int uid, int elapsed) {
        MoLiaoCallVideoRoomDetailBean detail = mDetail;
        if (detail.getIsFirstRemoteVideoDecoded()) {
            return;
        }
        detail.setIsFirstRemoteVideoDecoded(true);
        getEventBus().post(new MoLiaoCallVideoRoomFirstRemoteVideoDecodedEvent());
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {
        MoLiaoCallVideoRoomDetailBean detail = mDetail;
        detail.setIsOtherJoined(true);
        getEventBus().post(new MoLiaoCallVideoRoomOtherJoinedEvent());
    }

    @Override
    public void onFaceDetected() {
        if (mDetail == null) {
            return;
        }
        if (mDetail.isFaceDetectReported()) {
            return;
        }
        mDetail.setFaceDetectReported(true);
        Api.detectFace(mDetail.getCallId())
                .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "detectFace exception", throwable));
    }

    @Override
    public void onUserKickOffByServer() {
        if (mDetail == null) {
            return;
        }
        leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
    }

    @Override
    public void onUserOffline(int uid) {
        MoLiaoCallVideoRoomDetailBean detail = mDetail;
        if (detail != null && uid == detail.getUserId()) {
            leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        leaveRoomInternal(false).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "leaveRoomInternal exception", throwable));
    }
}
