/*
 * Drives the UI of a direct video call that first runs through the match repository and then the
 * video-room repository. While a match detail exists, updateDetail shows a waiting screen and
 * plays the call sound; otherwise it switches on the video-room state number and, in states 2 and
 * 3, on join or first-frame status. The real peer arrives later through a match event bus
 * notification stored in mRealUser. Until then, gift sending fails and incoming gift events are
 * ignored. Gift events between self and that peer are rewritten so the peer is shown as mOther,
 * the user this model was built with, before they go to the gift model.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.VibrateUtils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.VoiceRoomGiftSentEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.MoLiaoCallSuccessNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallRobotDirectVideoRoomViewModel extends CallVideoRoomViewModel
{
    /**
     * Id of the call sound now playing; 0 means none, and playCallSound and stopCallSound both
     * depend on this.
     */
    private int soundId;
    /**
     * Peer received from onMoLiaoCallSuccess; it stays null until that notification arrives and
     * gates gift sending and gift-event handling.
     */
    private TUser mRealUser;

    public CallRobotDirectVideoRoomViewModel(TUser other)
    {
        super(other);
        // Registering here lets onMoLiaoCallSuccess receive the call-success notification;
        // onCleared unregisters it.
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        // Stops any call sound so it does not keep playing after the view model is cleared.
        stopCallSound();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup()
    {
        // While a match is still pending, hang-up cancels the match and then refreshes the UI on
        // the main thread from whatever the repositories hold afterwards; otherwise it leaves the
        // video room.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null)
        {
            return MoLiaoMatchRepository.getInstance()
                    .cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(isSuccess -> updateDetail());
        }
        else
        {
            return MoLiaoCallVideoRoomRepository.getInstance()
                    .leaveRoom();
        }
    }

    @Override
    public Single<GiftShopBean> sendGiftByShop(long giftId, int kind, double favorPirce)
    {
        // Gifts are addressed to mRealUser, so before the call-success notification they fail at
        // once with the "other not joined" message.
        if (mRealUser == null)
        {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        return MoLiaoRepository.getInstance()
                .giftShop(mRealUser.getUserId(), giftId, kind, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(resp ->
                {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    // A 100 ms vibration is triggered when the response's lottery value reaches
                    // the configured lucky-gift minimum; with no local config there is no
                    // vibration.
                    if (config != null && resp.getLottery() >= config.getLuckyGiftMinLottery())
                    {
                        VibrateUtils.vibrate(100);
                    }
                    return resp;
                });
    }

    @Override
    public Single<GiftBagBean> sendGiftByBag(long giftId, int giftBagId)
    {
        // Same rules as sendGiftByShop, but the gift is taken from the bag entry giftBagId instead
        // of bought.
        if (mRealUser == null)
        {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        return MoLiaoRepository.getInstance()
                .giftBag(mRealUser.getUserId(), giftId, giftBagId, 1)
                .observeOn(AndroidSchedulers.mainThread())
                .map(resp ->
                {
                    ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
                    if (config != null && resp.getLottery() >= config.getLuckyGiftMinLottery())
                    {
                        VibrateUtils.vibrate(100);
                    }
                    return resp;
                });
    }

    @Override
    protected void updateDetail()
    {
        stopTimeTimer();

        // A pending match takes priority over any room state: it posts the waiting layout and
        // returns before the room repository is read.
        MoLiaoMatchDetailBean matchDetail = MoLiaoMatchRepository.getInstance().getDetail();
        if (matchDetail != null)
        {
            playCallSound();
            isShowName.postDiffValue(true);
            isShowTip.postDiffValue(true);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(false);
            time.postDiffValue(0L);
            isShowQuiet.postDiffValue(false);
            isQuietOn.postDiffValue(false);
            isShowHangUp.postDiffValue(true);
            isShowSwitchCamera.postDiffValue(false);
            isShowGame.postDiffValue(false);
            isShowGift.postDiffValue(false);

            // Floating and background flags are reset, so no video overlay state carries over from
            // an earlier layout.
            canDragFloating.postDiffValue(false);
            floatingShape.postDiffValue(0);
            isShowHideRemoteVideoUI.postDiffValue(false);
            isShowFullBg.postDiffValue(false);
            isShowFloatingBg.postDiffValue(false);
            return;
        }

        int state = MoLiaoCallVideoRoomRepository.getInstance().getState();
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        switch (state)
        {
            // Leaving the room also stops the call sound; isLeaveRoom is posted with postValue
            // rather than postDiffValue.
            case 0:
                stopCallSound();
                isLeaveRoom.postValue(true);
                break;
            case 1:
                playCallSound();
                isShowName.postDiffValue(true);
                isShowTip.postDiffValue(true);
                tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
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
                // Elapsed time is server time minus count start; for example, 90000 minus 60000
                // gives 30000. Only this state restarts the timer.
                if (detail.getCountStartTime() != null)
                {
                    isShowTime.postDiffValue(true);
                    time.postDiffValue(CommonRepository.getInstance()
                            .getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                }
                else
                {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                // In state 2, the in-call layout depends on the other side having joined;
                // otherwise the call sound keeps playing and the waiting layout is shown.
                if (detail.getIsOtherJoined())
                {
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

                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // The hide-remote-video control is offered only when the local self user
                    // exists and its gender value is 0.
                    boolean canHideRemoteVideo = self != null && self.getGender() == 0;
                    isShowHideRemoteVideoUI.postDiffValue(canHideRemoteVideo);

                    // With remote video hidden, exactly one background is shown: the full one if
                    // the other video is in the full view, the floating one otherwise. With it not
                    // hidden, both are off.
                    if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo())
                    {
                        if (MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView())
                        {
                            isShowFullBg.postDiffValue(true);
                            isShowFloatingBg.postDiffValue(false);
                        }
                        else
                        {
                            isShowFullBg.postDiffValue(false);
                            isShowFloatingBg.postDiffValue(true);
                        }
                    }
                    else
                    {
                        isShowFullBg.postDiffValue(false);
                        isShowFloatingBg.postDiffValue(false);
                    }
                }
                else
                {
                    playCallSound();
                    isShowTip.postDiffValue(true);
                    isShowName.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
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
            case 3:
                // State 3 always stops the call sound and never restarts the timer, so the time
                // shown is fixed for this refresh.
                stopCallSound();
                if (detail.getCountStartTime() != null)
                {
                    isShowTime.postDiffValue(true);
                    time.postDiffValue(CommonRepository.getInstance()
                            .getServerTime() - detail.getCountStartTime());
                }
                else
                {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                // Unlike state 2, state 3 switches to the in-call layout only once the first
                // remote video frame has been decoded, not merely when the other side has joined.
                if (detail.getIsFirstRemoteVideoDecoded())
                {
                    isShowName.postDiffValue(false);
                    isShowTip.postDiffValue(false);
                    tip.postDiffValue(null);
                    isShowQuiet.postDiffValue(true);
                    isShowSwitchCamera.postDiffValue(true);
                    isShowGame.postDiffValue(true);
                    isShowGift.postDiffValue(true);

                    canDragFloating.postDiffValue(true);
                    floatingShape.postDiffValue(1);

                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    boolean canHideRemoteVideo = self != null && self.getGender() == 0;
                    isShowHideRemoteVideoUI.postDiffValue(canHideRemoteVideo);

                    if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo())
                    {
                        if (MoLiaoCallVideoRoomRepository.getInstance().isOtherVideoInFullView())
                        {
                            isShowFullBg.postDiffValue(true);
                            isShowFloatingBg.postDiffValue(false);
                        }
                        else
                        {
                            isShowFullBg.postDiffValue(false);
                            isShowFloatingBg.postDiffValue(true);
                        }
                    }
                    else
                    {
                        isShowFullBg.postDiffValue(false);
                        isShowFloatingBg.postDiffValue(false);
                    }
                }
                else
                {
                    isShowName.postDiffValue(true);
                    isShowTip.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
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
                // Quiet is copied from the detail in both branches so the toggle is already right
                // when it becomes visible.
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + state);
                break;
        }
    }

    private void playCallSound()
    {
        // The soundId guard makes repeated refreshes start the sound only once; the true flag is
        // passed through to playResSound.
        if (soundId == 0)
        {
            soundId = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
        }
    }

    private void stopCallSound()
    {
        // Resetting to 0 after stopping lets a later playCallSound start a new sound.
        if (soundId != 0)
        {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            soundId = 0;
        }
    }

    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event)
    {
        // Events are dropped until the real peer and the local self user are both known.
        if (mRealUser == null)
            return;
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null)
            return;
        long myUserId = self.getUserId();
        // Only gifts between self and the real peer pass, in either direction. For example, with
        // self 10 and peer 20, sender 10 to receiver 20 and sender 20 to receiver 10 pass, but
        // sender 10 to receiver 99 is dropped.
        if (!((event.getData().getSender().getUserId() == myUserId
                && event.getData().getReceiver().getUserId() == mRealUser.getUserId())
                || (event.getData().getSender().getUserId() == mRealUser.getUserId()
                && event.getData().getReceiver().getUserId() == myUserId)))
        {
            return;
        }
        ConfigBean config = VoiceRepository.getInstance().getConfigFromLocal();
        if (config == null)
            return;
        // Gifts whose id is not in the local config are ignored, and so is everything when no
        // config is loaded.
        if (config.getGiftById(event.getData().getGift().getId()) == null)
            return;
        VoiceRoomGiftSentEvent.VoiceRoomGiftSentData data = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
        // Whichever side is the real peer is replaced by mOther. For example, peer 20 sending to
        // self makes mOther the sender and keeps self as the receiver; self sending to peer 20
        // keeps self as the sender and makes mOther the receiver.
        if (event.getData().getSender().getUserId() == mRealUser.getUserId())
        {
            data.setSender(mOther);
            data.setReceiver(event.getData().getReceiver());
        }
        else
        {
            data.setSender(event.getData().getSender());
            data.setReceiver(mOther);
        }
        // All other gift fields are copied unchanged, so only the sender or receiver differs from
        // the incoming event.
        data.setGift(event.getData().getGift());
        data.setAmount(event.getData().getAmount());
        data.setPrice(event.getData().getPrice());
        data.setLottery(event.getData().getLottery());
        data.setSrcGift(event.getData().getSrcGift());
        data.setMessageId(event.getData().getMessageId());
        data.setForceBigLottery(event.getData().getForceBigLottery());

        // A new event is built instead of changing the incoming one, which other bus subscribers
        // may also receive.
        VoiceRoomGiftSentEvent e = new VoiceRoomGiftSentEvent();
        e.setType(event.getType());
        e.setTime(event.getTime());
        e.setData(data);
        giftModel.onRewardGift(e);
    }

    /**
     * Runs on the main thread and stores the notified user as the real peer, which enables gift
     * sending and gift-event handling.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify)
    {
        mRealUser = notify.getData().getUser();
    }
}
