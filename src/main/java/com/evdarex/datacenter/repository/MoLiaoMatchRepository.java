/*
 * Tracks whether a random match request is pending and, when the server pushes a match result,
 * hands it to the voice or video call repository. start requests permissions, refuses while in a
 * voice room, calls the match start API, and only then stores the type and match id and enters
 * MATCHING. cancel calls the cancel API before clearing. handleNotify turns a call-success push
 * into a room detail and starts a join, and turns a timeout push for the current match id back to
 * idle. State events from other call repositories and logout also reset to idle, and init must run
 * before any pushes or events are received.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.permission.IPermissionApplyManager;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMatchStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendVideoCallStateChangedEvent;
import com.evdarex.datacenter.event.MoLiaoServerStateChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.match.Api;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTMatchTimeoutNotify;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoMatchRepository extends BaseRepository implements INotifyHandler {
    private final static String TAG = MoLiaoMatchRepository.class.getSimpleName();

    @IntDef({STATE_IDLE, STATE_MATCHING})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_MATCHING = 1;

    private int mState = STATE_IDLE;
    /**
     * Assigned together with entering MATCHING and nulled together with each return to IDLE, so
     * non-null means a match is pending.
     */
    private MoLiaoMatchDetailBean mDetail;

    private static volatile MoLiaoMatchRepository sInstance = null;

    /**
     * Holds the room-join subscriptions started from pushes so logout can cancel joins still in
     * progress.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Registers nothing; all bus and push registration happens in init.
     */
    private MoLiaoMatchRepository() {
    }

    public static MoLiaoMatchRepository getInstance() {
        if (sInstance == null) {
            synchronized (MoLiaoMatchRepository.class) {
                if (sInstance == null) {
                    sInstance = new MoLiaoMatchRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Call once: greenrobot EventBus rejects registering the same subscriber twice on one bus.
     */
    public void init() {
        VerifyRepository.getInstance().addNotifyHandler(this);
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoRecommendVideoCallRepository.getInstance().getEventBus().register(this);
        MoLiaoServerRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
    }

    public @State
    int getState() {
        return mState;
    }

    public MoLiaoMatchDetailBean getDetail() {
        return mDetail;
    }

    public Single<Boolean> start(int type) {
        // No state check: calling while already matching replaces the stored detail with the new
        // match.
        return CentralHub.getService(IPermissionApplyManager.class).requestPermission("MICROPHONE", "CAMERA", "STORAGE")
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(isSuccess -> {
                    if (VoiceRoomRepository.getInstance().getCurrentRoom() != null) {
                        // This error, like a failed permission request or API call, leaves state
                        // and detail untouched, since they are set only in the map below.
                        throw new Error(Utils.getApp().getString(R.string.datacenter_mo_liao_call_failed_in_voice_room));
                    }
                    return Api.start(type)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(startBean -> {
                                //设置状态
                                MoLiaoMatchDetailBean mMoLiaoDetailBean = new MoLiaoMatchDetailBean();
                                // The stored type picks the room in handleNotify: 1 for voice, 2
                                // for video.
                                mMoLiaoDetailBean.setType(type);
                                mMoLiaoDetailBean.setMatchId(startBean.getMatchId());
                                mDetail = mMoLiaoDetailBean;
                                setState(STATE_MATCHING);
                                return true;
                            });
                });
    }

    public Single<Boolean> cancel() {
        // State is cleared only after the server accepts the cancel; on failure the match stays
        // MATCHING.
        return Api.cancel()
                .observeOn(AndroidSchedulers.mainThread())
                .map(isSuccess -> {
                    //设置状态
                    mDetail = null;
                    setState(STATE_IDLE);

                    return true;
                });
    }

    private void setState(@State int state) {
        if (mState == state) {
            return;
        }

        mState = state;
        // As in the voice room repository, unchanged states post nothing.
        MoLiaoMatchStateChangedEvent event = new MoLiaoMatchStateChangedEvent(state);
        getEventBus().post(event);
    }

    @Override
    public void handleNotify(int event, @NonNull MQTTEvent mqttEvent) {
        switch (event) {
            case Constants.TYPE_MO_LIAO_CALL_SUCCESS: {
                //匹配通知
                MoLiaoCallSuccessNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoCallSuccessNotify.class);
                // A call-success push is accepted whenever a match is pending; unlike the timeout,
                // its match id is not compared.
                MoLiaoMatchDetailBean matchDetail = getDetail();
                if (matchDetail != null) {
                    switch (matchDetail.getType()) {
                        case 1: {
                            //语音
                            MoLiaoCallVoiceRoomDetailBean detailBean = new MoLiaoCallVoiceRoomDetailBean();
                            detailBean.setCallId(notify.getData().getCallId());
                            TUser mySelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            // Role 0 when the push's user id equals the local user's id, 1
                            // otherwise, including when either is missing; for example push user
                            // 42 with self 42 gives 0, with self 7 gives 1.
                            detailBean.setRole(notify.getData().getUserId() == null ||
                                    mySelf == null ||
                                    notify.getData().getUserId() != mySelf.getUserId() ?
                                    1 :
                                    0);
                            detailBean.setUserId(notify.getData().getUser().getUserId());
                            detailBean.setFrom(0);
                            detailBean.setVoice(notify.getData().getVoice());
                            // The join runs asynchronously; its failures are only logged and do
                            // not bring back the match state.
                            mDisposable.add(MoLiaoCallVoiceRoomRepository.getInstance().joinRoom(detailBean)
                                    .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "joinRoom exception", t)));
                            break;
                        }
                        case 2: {
                            //视频
                            MoLiaoCallVideoRoomDetailBean detailBean = new MoLiaoCallVideoRoomDetailBean();
                            detailBean.setCallId(notify.getData().getCallId());
                            TUser mySelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                            detailBean.setRole(notify.getData().getUserId() == null ||
                                    mySelf == null ||
                                    notify.getData().getUserId() != mySelf.getUserId() ?
                                    1 :
                                    0);
                            detailBean.setUserId(notify.getData().getUser().getUserId());
                            detailBean.setFrom(0);
                            detailBean.setVideo(notify.getData().getVideo());
                            mDisposable.add(MoLiaoCallVideoRoomRepository.getInstance().joinRoom(detailBean)
                                    .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "joinRoom exception", t)));
                            break;
                        }
                        default: {
                            // An unexpected type skips the join, but the match is still cleared
                            // and the push posted below.
                            CommonUtil.debugThrow("Wrong type: " + matchDetail.getType());
                            break;
                        }
                    }

                    //设置状态
                    mDetail = null;
                    // Cleared right after the join starts, without waiting for it to finish.
                    setState(STATE_IDLE);

                    //发出事件
                    getEventBus().post(notify);
                }
                break;
            }
            case Constants.TYPE_MO_LIAO_MQTT_MATCH_TIMEOUT: {
                //匹配超时通知
                MoLiaoMQTTMatchTimeoutNotify notify = new Gson().fromJson(mqttEvent.getMessage(), MoLiaoMQTTMatchTimeoutNotify.class);
                MoLiaoMatchDetailBean matchDetail = getDetail();
                // Only a timeout for the current match id clears it, so a late timeout for an
                // earlier match is ignored.
                if (matchDetail != null && matchDetail.getMatchId() == notify.getData().getMatchId()) {
                    //设置状态
                    mDetail = null;
                    setState(STATE_IDLE);

                    //发出事件
                    getEventBus().post(notify);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        // Clears the match when the call repository reports state 1, unless its detail's from
        // value is 1.
        if (event.getState() == 1 &&
                MoLiaoCallRepository.getInstance().getDetail().getFrom() != 1) {
            //设置状态
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoRecommendVideoCallStateChanged(MoLiaoRecommendVideoCallStateChangedEvent event) {
        // State 1 from the recommend video call repository also clears the match.
        if (event.getState() == 1) {
            //设置状态
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoServerStateChanged(MoLiaoServerStateChangedEvent event) {
        // State 1 from the server repository also clears the match.
        if (event.getState() == 1) {
            //设置状态
            mDetail = null;
            setState(STATE_IDLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (mDisposable.size() > 0) {
            // A disposed CompositeDisposable disposes anything added later, so it is replaced with
            // a new one to keep later joins working.
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        //设置状态
        mDetail = null;
        // Runs whether or not a match was pending; setState posts nothing if already idle.
        setState(STATE_IDLE);
    }
}
