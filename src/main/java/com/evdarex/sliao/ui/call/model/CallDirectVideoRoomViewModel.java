/*
 * Drives the on-screen state of a direct video call from two repository state machines, the call
 * order state and the video room state. updateDetail reads both and posts a full set of visibility
 * flags, the tip text, elapsed time and floating-view options to the LiveData fields it inherits.
 * It is called once at construction and again on each call-state event, as well as after a
 * successful cancel. A looping ring sound is kept in step with the state through one sound id.
 * hangup picks cancel or leave-room from the current call state.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallStateChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoMQTTCallTimeoutNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallDirectVideoRoomViewModel extends CallVideoRoomViewModel {
    /**
     * Only affects room state 2 before the other side joins: the ring keeps playing when this side
     * placed the call and stops otherwise.
     */
    private final boolean isCallOther;
    /**
     * 0 means no ring is playing; the two sound helpers keep this true so repeated refreshes never
     * start a second loop.
     */
    private int soundId;
    /**
     * When it is 2, the waiting tip and the timeout toast use the recommend texts instead of the
     * direct-call ones.
     */
    private final int fromType;

    public CallDirectVideoRoomViewModel(TUser userInfo, boolean isCallOther, int fromType) {
        super(userInfo);
        this.isCallOther = isCallOther;
        this.fromType = fromType;
        // The first refresh runs before subscribing, so the UI shows the current state even if no
        // event arrives.
        updateDetail();
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the ring here because onCleared has no later state refresh to stop it.
        stopCallSound();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup() {
        // Call state 1 cancels the order, and state 0 leaves the room; any other state returns a
        // failed Single so the caller still gets an error.
        final int state = MoLiaoCallRepository.getInstance().getState();
        switch (state) {
            case 1:
                return MoLiaoCallRepository.getInstance().cancel()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(ok -> updateDetail());
            case 0:
                return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                return Single.error(new Throwable("Wrong state: " + state));
        }
    }

    @Override
    protected void updateDetail() {
        // Any running elapsed-time timer is stopped first; among all branches, only room state 2
        // with a start time starts it again.
        stopTimeTimer();
        final int state = MoLiaoCallRepository.getInstance().getState();
        switch (state) {
            case 1:
                playCallSound();
                isShowName.postDiffValue(true);
                isShowTip.postDiffValue(true);
                if (fromType == 2) {
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                } else {
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                }
                isShowTime.postDiffValue(false);
                time.postDiffValue(0L);
                isShowQuiet.postDiffValue(false);
                isQuietOn.postDiffValue(false);
                isShowHangUp.postDiffValue(true);
                isShowSwitchCamera.postDiffValue(false);
                isShowGame.postDiffValue(false);
                isShowGift.postDiffValue(false);
                canDragFloating.postDiffValue(false);
                floatingShape.postDiffValue(0);
                isShowHideRemoteVideoUI.postDiffValue(false);
                isShowFullBg.postDiffValue(false);
                isShowFloatingBg.postDiffValue(false);
                // Returning here skips the room state entirely while call state 1 holds.
                return;
            case 0:
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                return;
        }

        // Call state 0 falls through to here, so the layout is then chosen from the room state and
        // its detail.
        final int state1 = MoLiaoCallVideoRoomRepository.getInstance().getState();
        final MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        switch (state1) {
            case 0:
                stopCallSound();
                // Uses postValue rather than postDiffValue, unlike the other fields, to signal the
                // screen to leave.
                isLeaveRoom.postValue(true);
                break;
            case 1:
                playCallSound();
                isShowName.postDiffValue(true);
                isShowTip.postDiffValue(true);
                if (fromType == 2) {
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                } else {
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                }
                isShowTime.postDiffValue(false);
                time.postDiffValue(0L);
                isShowQuiet.postDiffValue(false);
                isQuietOn.postDiffValue(false);
                isShowHangUp.postDiffValue(true);
                isShowSwitchCamera.postDiffValue(false);
                isShowGame.postDiffValue(false);
                isShowGift.postDiffValue(false);
                canDragFloating.postDiffValue(false);
                floatingShape.postDiffValue(0);
                isShowHideRemoteVideoUI.postDiffValue(false);
                isShowFullBg.postDiffValue(false);
                isShowFloatingBg.postDiffValue(false);
                break;
            case 2:
                if (detail.getCountStartTime() != null) {
                    isShowTime.postDiffValue(true);
                    // Elapsed time is server time minus the count start, so a server time of
                    // 1000000 and a start of 940000 post 60000.
                    final long d = CommonRepository.getInstance().getServerTime() - detail.getCountStartTime();
                    time.postDiffValue(d);
                    startTimeTimer();
                } else {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                // The full in-call controls show only once the other side has joined; until then
                // the name and waiting tip stay up.
                if (detail.getIsOtherJoined()) {
                    stopCallSound();
                    isShowName.postDiffValue(false);
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSwitchCamera.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);
                    canDragFloating.postDiffValue(true);
                    floatingShape.postDiffValue(1);
                    TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // The hide-remote-video control is offered only when the local user's record
                    // exists and its gender is 0.
                    isShowHideRemoteVideoUI.postDiffValue(userInfo != null && userInfo.getGender() == 0);
                    // When remote video is hidden, a background covers whichever view holds the
                    // other side's video: the full view or the floating one.
                    if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo()) {
                        if (MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView()) {
                            isShowFullBg.postDiffValue(true);
                            isShowFloatingBg.postDiffValue(false);
                        } else {
                            isShowFullBg.postDiffValue(false);
                            isShowFloatingBg.postDiffValue(true);
                        }
                    } else {
                        isShowFullBg.postDiffValue(false);
                        isShowFloatingBg.postDiffValue(false);
                    }
                } else {
                    if (isCallOther) {
                        playCallSound();
                    } else {
                        stopCallSound();
                    }
                    isShowTip.postDiffValue(true);
                    isShowName.postDiffValue(true);
                    if (fromType == 2) {
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                    } else {
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    }
                    isShowQuiet.postDiffValue(false);
                    isShowSwitchCamera.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                    canDragFloating.postDiffValue(false);
                    floatingShape.postDiffValue(0);
                    isShowHideRemoteVideoUI.postDiffValue(false);
                    isShowFullBg.postDiffValue(false);
                    isShowFloatingBg.postDiffValue(false);
                }
                // The quiet flag is copied from the detail in both sub-cases, though the quiet
                // button shows only after the other side joins.
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                break;
            case 3:
                stopCallSound();
                // The elapsed value is computed once for this refresh; this branch does not call
                // startTimeTimer.
                if (detail.getCountStartTime() != null) {
                    isShowTime.postDiffValue(true);
                    final long d = CommonRepository.getInstance().getServerTime() - detail.getCountStartTime();
                    time.postDiffValue(d);
                } else {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                // In state 3 the controls depend on the first remote video frame being decoded
                // rather than on the join flag.
                if (detail.getIsFirstRemoteVideoDecoded()) {
                    isShowName.postDiffValue(false);
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSwitchCamera.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);
                    canDragFloating.postDiffValue(true);
                    floatingShape.postDiffValue(1);
                    TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    isShowHideRemoteVideoUI.postDiffValue(userInfo != null && userInfo.getGender() == 0);
                    if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo()) {
                        if (MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView()) {
                            isShowFullBg.postDiffValue(true);
                            isShowFloatingBg.postDiffValue(false);
                        } else {
                            isShowFullBg.postDiffValue(false);
                            isShowFloatingBg.postDiffValue(true);
                        }
                    } else {
                        isShowFullBg.postDiffValue(false);
                        isShowFloatingBg.postDiffValue(false);
                    }
                } else {
                    isShowName.postDiffValue(true);
                    isShowTip.postDiffValue(true);
                    if (fromType == 2) {
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_recommend_joining));
                    } else {
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    }
                    isShowQuiet.postDiffValue(false);
                    isShowSwitchCamera.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                    canDragFloating.postDiffValue(false);
                    floatingShape.postDiffValue(0);
                    isShowHideRemoteVideoUI.postDiffValue(false);
                    isShowFullBg.postDiffValue(false);
                    isShowFloatingBg.postDiffValue(false);
                }
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + state1);
                break;
        }
    }

    private void playCallSound() {
        // Starts the loop only when none is playing, so calling it on every refresh is harmless.
        if (soundId == 0) {
            soundId = CentralHub.getService(IAudioPlayer.class)
                    .playResSound(R.raw.app_sound_call_direct_bg, true);
        }
    }

    private void stopCallSound() {
        // Resets the id to 0 so a later playCallSound can start the loop again.
        if (soundId != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            soundId = 0;
        }
    }

    //墨聊状态变化消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event) {
        // Each call-state change rebuilds the whole UI from both repositories instead of applying
        // the event's contents.
        updateDetail();
    }

    //墨聊呼叫遭拒绝消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify event) {
        // Only shows a message; any UI change comes through the state event that updateDetail
        // handles.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
    }

    //墨聊呼叫超时消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTCallTimeout(MoLiaoMQTTCallTimeoutNotify event) {
        // The same fromType rule as the waiting tip selects the recommend or the direct refusal
        // text.
        if (fromType == 2) {
            toast(Utils.getApp().getString(R.string.app_call_recommend_refused));
        } else {
            toast(Utils.getApp().getString(R.string.app_call_direct_refused));
        }
    }
}
