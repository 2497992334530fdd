/*
 * Tracks one outgoing call at a time through two states, idle and calling. The apply,
 * applyRecommend and applyVariable methods each run a shared permission and voice-room check, then
 * a server request; on success they store the call detail and switch to calling. MQTT
 * notifications arrive through handleNotify. Success, refusal or timeout for the stored call id
 * returns the repository to idle, and success first joins a voice or video room by call type. A
 * call id of -1 starts a local 30-second timer that writes a timeout chat message and feeds a
 * synthetic timeout through the same path. init must run before notifications or other
 * repositories' state events reach this class, and every state change is posted on this
 * repository's event bus.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.Api;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.BackBean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoIMCallTimeoutNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 摩聊呼叫房间仓库
 */
public class MoLiaoCallRepository extends BaseRepository implements INotifyHandler {
    /**
     * Tag used when logging failed room joins and failed user lookups for the timeout message.
     */
    @SuppressWarnings("all")
    private static final String TAG = "MoLiaoCallRepository";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully constructed instance.
     */
    private static volatile MoLiaoCallRepository sInstance;

    private MoLiaoCallRepository() {
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check
     * inside the lock stops two threads that both passed the first check from creating two
     * instances.
     */
    public static MoLiaoCallRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoCallRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoCallRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Holds room-join subscriptions started from call-success notifications. It is replaced rather
     * than cleared on logout, because a disposed CompositeDisposable immediately disposes anything
     * added to it later.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_CALLING = 1;

    /**
     * Restricts mState and setState arguments to these two values. The annotation has SOURCE
     * retention, so only build-time lint checks enforce it.
     */
    @IntDef({STATE_IDLE, STATE_CALLING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    /**
     * Changed only through setState so every transition is broadcast. It is STATE_CALLING exactly
     * while a successful apply has not yet been ended by cancel, a notification, another
     * repository's event or logout.
     */
    private @State
    int mState = STATE_IDLE;
    /**
     * Holds the current call's id, type, peer user id and a final flag (1 for recommendation
     * calls, 0 otherwise). It is set before every switch to calling and nulled before every switch
     * to idle, so it is non-null whenever mState is STATE_CALLING.
     */
    private MoLiaoCallDetailBean mDetail;

    public @State
    int getState() {
        return mState;
    }

    public MoLiaoCallDetailBean getDetail() {
        return mDetail;
    }

    /**
     * First stage shared by all apply variants. It requests microphone, camera and storage
     * permissions on the main thread, then fails the Single with an Error carrying a localized
     * message if the user is in a voice room. In that case no call request reaches the server.
     */
    private Single<Boolean> prepareCall() {
        return Single.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> CentralHub.getService(IPermissionApplyManager.class).requestPermission(
                        "MICROPHONE",
                        "CAMERA",
                        "STORAGE"))
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return b;
                });
    }

    /**
     * isCallBack chooses Api.back over Api.apply, and both are reduced to a call id. The caller's
     * type is stored unchanged, whereas the other two variants always store type 2.
     */
    public Single<Boolean> apply(long userId, int type, boolean isCallBack) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> (
                        isCallBack
                                ? Api.back(userId, type).map(BackBean::getCallId)
                                : Api.apply(userId, type).map(ApplyBean::getCallId))
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(callId -> {
                            // The detail is assigned before setState so that subscribers of the
                            // state event can already read it through getDetail.
                            mDetail = new MoLiaoCallDetailBean(callId, type, userId, 0);
                            setState(STATE_CALLING);
                            //呼叫ID为-1时本地模拟呼叫超时
                            if (callId == -1) {
                                // For example, when the server returns call id -1, the state
                                // becomes calling and a 30-second local timer starts. With no
                                // server call behind this id, only that timer, cancel, logout or a
                                // reset event returns the state to idle.
                                simulateCallTimeout();
                            }
                            return true;
                        }));
    }

    /**
     * Package-private video call (type 2) tied to a recommendation notification id. Its detail's
     * last field is 1, while every other apply variant stores 0.
     */
    Single<Boolean> applyRecommend(long notifyId, long userId) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.applyVideo(notifyId, userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(beanApply -> {
                            mDetail = new MoLiaoCallDetailBean(beanApply.getCallId(), 2, userId, 1);
                            setState(STATE_CALLING);
                            //呼叫ID为-1时本地模拟呼叫超时
                            if (beanApply.getCallId() == -1) {
                                simulateCallTimeout();
                            }
                            return true;
                        }));
    }

    /**
     * Follows the same flow as applyRecommend but uses Api.applyVideoVariable with only the user
     * id.
     */
    public Single<Boolean> applyVariable(long userId) {
        return prepareCall()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(b -> Api.applyVideoVariable(userId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(beanApply -> {
                            mDetail = new MoLiaoCallDetailBean(beanApply.getCallId(), 2, userId, 0);
                            setState(STATE_CALLING);
                            //呼叫ID为-1时本地模拟呼叫超时
                            if (beanApply.getCallId() == -1) {
                                simulateCallTimeout();
                            }
                            return true;
                        }));
    }

    /**
     * When idle it succeeds at once without any request. For call id -1 it only stops the local
     * timer; otherwise it calls Api.cancel. The detail and state are reset only after that
     * succeeds, so a failed Api.cancel leaves the repository calling.
     */
    public Single<Boolean> cancel() {
        if (mState == STATE_IDLE) {
            return Single.just(true);
        }
        return (mDetail.getCallId() == -1 ?
                //本地模拟的呼叫，只需停止计时
                Single.just(true).map(b -> {
                    stopSimulateCallTimeout();
                    return b;
                }) :
                Api.cancel(mDetail.getCallId())
                        .map(optional -> true))
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    mDetail = null;
                    setState(STATE_IDLE);
                    return true;
                });
    }

    /**
     * Posts MoLiaoCallStateChangedEvent only on a real transition. Repeated resets to idle from
     * several sources therefore emit a single event.
     */
    private void setState(@State int state) {
        if (mState == state) {
            return;
        }
        mState = state;
        getEventBus().post(new MoLiaoCallStateChangedEvent(state));
    }

    /**
     * Acts only while calling and only for the stored call id, so a late timeout for a cancelled
     * or different call is ignored. The notify is reposted after the reset, so listeners observe
     * the idle state.
     */
    private void onCallTimeout(MoLiaoMQTTCallTimeoutNotify notify) {
        if (mState == STATE_CALLING &&
                notify.getData().getCallId() == mDetail.getCallId()) {
            mDetail = null;
            setState(STATE_IDLE);
            getEventBus().post(notify);
        }
    }

    /**
     * Holds the user-lookup subscription that writes the timeout message, so logout can dispose
     * it.
     */
    @SuppressLint("CheckResult")
    private CompositeDisposable insertCallTimeoutIMMessageDisposable = new CompositeDisposable();
    /**
     * Non-null only while a simulated call is waiting for its timeout.
     */
    private CountDownTimer simulateCallTimer;

    /**
     * Stopping any previous timer first keeps at most one pending. The tick interval equals the
     * 30000 ms duration, so only onFinish does real work.
     */
    private void simulateCallTimeout() {
        stopSimulateCallTimeout();
        simulateCallTimer = new CountDownTimer(30 * 1000, 30 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                simulateCallTimer = null;
                // Must run before simulateCallTimeoutMQTTNotify. That call sets mDetail to null,
                // and insertCallTimeoutIMMessage returns early when mDetail is null.
                insertCallTimeoutIMMessage();
                simulateCallTimeoutMQTTNotify();
            }
        };
        simulateCallTimer.start();
    }

    private void stopSimulateCallTimeout() {
        if (simulateCallTimer != null) {
            simulateCallTimer.cancel();
            simulateCallTimer = null;
        }
    }

    /**
     * Builds a call-timeout payload with the callee as sender and the local user as receiver,
     * serializes it to JSON as a custom V2TIM message, and passes it to the IM SDK wrapper's
     * local-insert method under the callee's IM id.
     */
    @SuppressLint("CheckResult")
    private void insertCallTimeoutIMMessage() {
        // Copies the detail into a local variable because the synchronous timeout right after this
        // call clears mDetail before the asynchronous user lookup completes.
        MoLiaoCallDetailBean detailBean = mDetail;
        if (detailBean == null) {
            return;
        }
        insertCallTimeoutIMMessageDisposable.add(
                UserRepository.getInstance().getUserInfoPreferLocal(detailBean.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(userBean -> {
                            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            // If no self user is stored locally, no message is written and nothing
                            // is logged.
                            if (selfUser == null) {
                                return;
                            }
                            MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData data = new MoLiaoIMCallTimeoutNotify.MoLiaoIMCallTimeoutData();
                            data.setFrom(userBean);
                            data.setType(detailBean.getType());
                            data.setTo(selfUser);
                            MoLiaoIMCallTimeoutNotify im = new MoLiaoIMCallTimeoutNotify();
                            im.setTime(CommonRepository.getInstance().getServerTime());
                            im.setType(Constants.TYPE_MO_LIAO_IM_CALL_TIMEOUT);
                            im.setData(data);
                            V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(new Gson().toJson(im).getBytes());
                            IImSDK imSDK = DataCenter.getInstance().getIMSDK();
                            String userId = IDConverterUtil.getIMIdByUserId(userBean.getUserId());
                            imSDK.insertC2CMessageToLocalStorage(message, userId, userId, null);
                        }, e -> CentralHub.getService(ILogger.class).e(TAG, "GetUserInfoPreferLocal failed", e)));
    }

    private void stopInsertCallTimeoutIMMessage() {
        // Disposes the container and replaces it for the same reason as mDisposable in onLogout.
        if ((insertCallTimeoutIMMessageDisposable.size() > 0)) {
            insertCallTimeoutIMMessageDisposable.dispose();
            insertCallTimeoutIMMessageDisposable = new CompositeDisposable();
        }
    }

    private void simulateCallTimeoutMQTTNotify() {
        MoLiaoMQTTCallTimeoutNotify.Data data = new MoLiaoMQTTCallTimeoutNotify.Data();
        // Uses id -1 to match the simulated call's stored detail, so onCallTimeout takes the same
        // path as a server timeout, including posting the notify.
        data.setCallId(-1L);

        MoLiaoMQTTCallTimeoutNotify notify = new MoLiaoMQTTCallTimeoutNotify();
        notify.setTime(CommonRepository.getInstance().getServerTime());
        notify.setType(Constants.TYPE_MO_LIAO_MQTT_CALL_TIMEOUT);
        notify.setData(data);

        onCallTimeout(notify);
    }


    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Parses the MQTT message JSON according to type; other types fall through with no effect.
        switch (type) {
            case Constants.TYPE_MO_LIAO_CALL_SUCCESS: {
                MoLiaoCallSuccessNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallSuccessNotify.class);
                if (mState == STATE_CALLING &&
                        notify.getData().getCallId() == mDetail.getCallId()) {
                    //根据呼叫类型打开不同的房间
                    switch (mDetail.getType()) {
                        // Role is 0 when the notify's userId equals the local user's id, and 1
                        // otherwise. For example, with local id 42 and notify userId 42 the role
                        // is 0, while a missing userId or missing local user gives 1.
                        case 1: {
                            MoLiaoCallVoiceRoomDetailBean detail = new MoLiaoCallVoiceRoomDetailBean();
                            detail.setCallId(notify.getData().getCallId());
                            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            detail.setRole(notify.getData().getUserId() != null && selfUser != null && notify.getData().getUserId() == selfUser.getUserId() ? 0 : 1);
                            detail.setUserId(notify.getData().getUser().getUserId());
                            detail.setFrom(1);
                            detail.setVoice(notify.getData().getVoice());
                            // The join is kept in mDisposable so logout can cancel it; join errors
                            // are only logged.
                            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(detail).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "joinRoom exception", throwable)));
                            break;
                        }
                        case 2: {
                            MoLiaoCallVideoRoomDetailBean detail = new MoLiaoCallVideoRoomDetailBean();
                            detail.setCallId(notify.getData().getCallId());
                            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            detail.setRole(notify.getData().getUserId() != null && selfUser != null && notify.getData().getUserId() == selfUser.getUserId() ? 0 : 1);
                            detail.setUserId(notify.getData().getUser().getUserId());
                            detail.setFrom(1);
                            detail.setVideo(notify.getData().getVideo());
                            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().joinRoom(detail).subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "joinRoom exception", throwable)));
                            break;
                        }
                        default: {
                            // For an unknown type no room is joined, but the state is still reset
                            // below.
                            CommonUtil.debugThrow("Wrong type: " + mDetail.getType());
                            break;
                        }
                    }
                    //修改电话呼叫状态
                    mDetail = null;
                    setState(STATE_IDLE);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_CALL_REFUSED: {
                MoLiaoCallRefusedNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoCallRefusedNotify.class);
                if (mState == STATE_CALLING &&
                        notify.getData().getCallId() == mDetail.getCallId()) {
                    mDetail = null;
                    setState(STATE_IDLE);
                    // Reposted after the reset so listeners can react to the refusal with the
                    // state already idle.
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_CALL_TIMEOUT: {
                MoLiaoMQTTCallTimeoutNotify notify = new Gson().fromJson(event.getMessage(), MoLiaoMQTTCallTimeoutNotify.class);
                // Server timeouts share the matching and reset logic used for simulated ones.
                onCallTimeout(notify);
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMatchStateChanged(MoLiaoMatchStateChangedEvent event) {
        // State 1 in the match repository clears the call locally without calling Api.cancel and
        // without stopping a simulated timer. If such a timer later fires, mDetail is null so no
        // message is written, and the repository is idle so the synthetic timeout is ignored.
        if (event.getState() == 1) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        // Applies the same local reset when the recommended-video-call repository reports state 1.
        if (event.getState() == 1) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        // Applies the same local reset when the server repository reports state 1.
        if (event.getState() == 1) {
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Logout disposes pending room joins, pending timeout-message lookups and any simulated
        // timer before resetting, so none of them can act for the signed-out user.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        stopInsertCallTimeoutIMMessage();
        stopSimulateCallTimeout();
        mDetail = null;
        setState(STATE_IDLE);
    }
}
