/*
 * Drives the call screen for a robot-matched direct voice call, where the peer shown on screen
 * (mOther) differs from the real user who joins once the match succeeds. updateDetail turns match
 * state or call-room state into visibility flags, the waiting tip, the call timer and a looping
 * ring sound. A success notification from the match event bus sets mRealUser and refreshes the
 * screen. Gift sending is aimed at mRealUser and fails until it is known. Gift events between self
 * and mRealUser are rewritten to show mOther before reaching giftModel.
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
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoMatchDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallRobotDirectVoiceRoomViewModel extends CallVoiceRoomViewModel
{
    /**
     * Null until onMoLiaoCallSuccess sets it, so sending gifts and relaying gift events both wait
     * on it.
     */
    private TUser mRealUser;
    /**
     * Handle of the looping ring sound, with 0 meaning none is playing; only playCallSound and
     * stopCallSound change it.
     */
    private int soundId;

    public CallRobotDirectVoiceRoomViewModel(TUser other)
    {
        super(other);

        // Registers so onMoLiaoCallSuccess receives notifications from the match bus; onCleared
        // unregisters from the same bus.
        MoLiaoMatchRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();

        // Stops the looping ring, which would otherwise keep playing after the view model is
        // cleared.
        stopCallSound();
        MoLiaoMatchRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup()
    {
        // While a match is pending, hanging up cancels it and then reruns updateDetail on the main
        // thread so the screen follows the repository; otherwise it leaves the call room.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null)
        {
            return MoLiaoMatchRepository.getInstance()
                    .cancel()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(aBoolean -> updateDetail());
        }
        else
        {
            return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
        }
    }

    @Override
    public Single<GiftShopBean> sendGiftByShop(long id, int amount, double price)
    {
        // Before the success notification there is no real user, so the Single fails with the
        // "other not joined" text and no request is made.
        if (mRealUser == null)
        {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        else
        {
            return MoLiaoRepository.getInstance()
                    .giftShop(mRealUser.getUserId(), id, amount, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(giftShopRewardBean -> {
                        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
                        // Vibrates 100 ms on a lucky draw: with a minimum of 50, a lottery of 80
                        // vibrates and 40 does not; with no local config it never vibrates.
                        if (configBean != null && giftShopRewardBean.getLottery() >= configBean.getLuckyGiftMinLottery())
                        {
                            VibrateUtils.vibrate(100L);
                        }
                        return giftShopRewardBean;
                    });
        }
    }

    @Override
    public Single<GiftBagBean> sendGiftByBag(long id, int amount)
    {
        if (mRealUser == null)
        {
            return Single.error(new Exception(Utils.getApp().getString(R.string.app_call_room_other_not_join)));
        }
        else
        {
            // Same rule as sendGiftByShop, but the gift comes from the bag and the result is a
            // GiftBagBean.
            return MoLiaoRepository.getInstance()
                    .giftBag(mRealUser.getUserId(), id, amount, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(giftBagRewardBean -> {
                        ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
                        if (configBean != null && giftBagRewardBean.getLottery() >= configBean.getLuckyGiftMinLottery())
                        {
                            VibrateUtils.vibrate(100L);
                        }
                        return giftBagRewardBean;
                    });
        }
    }

    @Override
    protected void updateDetail() {
        // The timer is stopped on every refresh and only state 2 restarts it, so in every other
        // state the shown time does not tick.
        stopTimeTimer();

        MoLiaoMatchDetailBean matchDetail = MoLiaoMatchRepository.getInstance().getDetail();
        // A pending match takes priority over the room state, shows the same waiting layout as
        // state 1, and returns early.
        if (matchDetail != null)
        {
            playCallSound();
            isShowTip.postDiffValue(true);
            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
            isShowTime.postDiffValue(false);
            time.postDiffValue(0L);
            isShowQuiet.postDiffValue(false);
            isQuietOn.postDiffValue(false);
            isShowHangUp.postDiffValue(true);
            isShowSpeaker.postDiffValue(false);
            isSpeakerOn.postDiffValue(false);
            isShowGame.postDiffValue(false);
            isShowGift.postDiffValue(false);
            return;
        }
        else
        {
            // States 2 and 3 read fields from detail without a null check, so the repository must
            // hold a detail in those states.
            int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
            MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
            switch (state)
            {
                case 0:
                {
                    stopCallSound();
                    // Tells the screen to close; the ring is stopped first so it does not outlive
                    // the room.
                    isLeaveRoom.postValue(true);
                    break;
                }
                case 1:
                {
                    playCallSound();
                    isShowTip.postDiffValue(true);
                    tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                    isShowQuiet.postDiffValue(false);
                    isQuietOn.postDiffValue(false);
                    isShowHangUp.postDiffValue(true);
                    isShowSpeaker.postDiffValue(false);
                    isSpeakerOn.postDiffValue(false);
                    isShowGame.postDiffValue(false);
                    isShowGift.postDiffValue(false);
                    break;
                }
                case 2:
                {
                    isShowHangUp.postDiffValue(true);

                    if (detail.getCountStartTime() != null)
                    {
                        isShowTime.postDiffValue(true);
                        // Elapsed time is server time minus the count start, e.g. 1,000,500 −
                        // 1,000,000 = 500 in the same units, then the timer keeps it ticking.
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                        startTimeTimer();
                    }
                    else
                    {
                        isShowTime.postDiffValue(false);
                        time.postDiffValue(0L);
                    }

                    // Once the other side has joined, the ring stops and quiet, speaker, game and
                    // gift controls appear; until then it keeps ringing with the waiting tip.
                    if (detail.getIsOtherJoined())
                    {
                        stopCallSound();
                        isShowTip.postDiffValue(false);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(true);
                        isShowSpeaker.postDiffValue(true);
                        isShowGame.postDiffValue(true);
                        isShowGift.postDiffValue(true);
                    }
                    else
                    {
                        playCallSound();
                        isShowTip.postDiffValue(true);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(false);
                        isShowSpeaker.postDiffValue(false);
                        isShowGame.postDiffValue(false);
                        isShowGift.postDiffValue(false);
                    }

                    isQuietOn.postDiffValue(detail.getIsQuietOn());
                    isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());

                    break;
                }
                case 3:
                {
                    // State 3 always stops the ring and shows the elapsed time once, without
                    // starting the timer, so the display stays fixed.
                    stopCallSound();
                    isShowHangUp.postDiffValue(true);

                    if (detail.getCountStartTime() != null)
                    {
                        isShowTime.postDiffValue(true);
                        time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    }
                    else
                    {
                        isShowTime.postDiffValue(false);
                        time.postDiffValue(0L);
                    }

                    if (detail.getIsOtherJoined())
                    {
                        isShowTip.postDiffValue(false);
                        tip.postDiffValue(null);
                        isShowQuiet.postDiffValue(true);
                        isShowSpeaker.postDiffValue(true);
                        isShowGame.postDiffValue(true);
                        isShowGift.postDiffValue(true);
                    }
                    else
                    {
                        isShowTip.postDiffValue(true);
                        tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                        isShowQuiet.postDiffValue(false);
                        isShowSpeaker.postDiffValue(false);
                        isShowGame.postDiffValue(false);
                        isShowGift.postDiffValue(false);
                    }

                    isQuietOn.postDiffValue(detail.getIsQuietOn());
                    isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                    break;
                }
                default:
                {
                    // Any other state only raises a debug error and leaves the current UI as it
                    // is.
                    CommonUtil.debugThrow("Wrong state: " + state);
                    break;
                }
            }
        }
    }

    private void playCallSound()
    {
        // The guard stops a second looping sound from starting when updateDetail runs repeatedly
        // in a waiting state.
        if (soundId == 0)
        {
            soundId = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
        }
    }

    private void stopCallSound()
    {
        if (soundId != 0)
        {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            // Resetting to 0 lets the next playCallSound start a new loop.
            soundId = 0;
        }
    }

    @Override
    public void onVoiceRoomGiftSent(VoiceRoomGiftSentEvent event)
    {
        // Gift events are ignored until the real user is known.
        if (mRealUser == null)
            return;

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null)
            return;
        long selfId = selfUser.getUserId();

        // Only gifts between self and the real user, in either direction, are handled.
        if ( ((event.getData().getSender().getUserId() == selfId) && (event.getData().getReceiver().getUserId() == mRealUser.getUserId())) ||
                ((event.getData().getSender().getUserId() == mRealUser.getUserId()) && (event.getData().getReceiver().getUserId() == selfId)))
        {

            ConfigBean configBean = VoiceRepository.getInstance().getConfigFromLocal();
            if (configBean == null) return;
            // Gifts missing from the local config are dropped.
            if (configBean.getGiftById(event.getData().getGift().getId()) == null) return;

            VoiceRoomGiftSentEvent.VoiceRoomGiftSentData voiceRoomGiftSentData = new VoiceRoomGiftSentEvent.VoiceRoomGiftSentData();
            // The real user's side is swapped for mOther: with self 10, real 20 and other 30, an
            // event from 20 to 10 becomes one from 30 to 10.
            if (event.getData().getSender().getUserId() == mRealUser.getUserId())
            {
                voiceRoomGiftSentData.setSender(mOther);
                voiceRoomGiftSentData.setReceiver(event.getData().getReceiver());
            }
            else
            {
                voiceRoomGiftSentData.setSender(event.getData().getSender());
                voiceRoomGiftSentData.setReceiver(mOther);
            }
            voiceRoomGiftSentData.setGift(event.getData().getGift());
            voiceRoomGiftSentData.setAmount(event.getData().getAmount());
            voiceRoomGiftSentData.setPrice(event.getData().getPrice());
            voiceRoomGiftSentData.setLottery(event.getData().getLottery());
            voiceRoomGiftSentData.setSrcGift(event.getData().getSrcGift());
            voiceRoomGiftSentData.setMessageId(event.getData().getMessageId());
            voiceRoomGiftSentData.setForceBigLottery(event.getData().getForceBigLottery());

            VoiceRoomGiftSentEvent newEvent = new VoiceRoomGiftSentEvent();
            newEvent.setType(event.getType());
            newEvent.setTime(event.getTime());
            newEvent.setData(voiceRoomGiftSentData);

            // The rebuilt event keeps type, time and every data field except the swapped user, so
            // the reward display names the peer the screen shows.
            giftModel.onRewardGift(newEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallSuccess(MoLiaoCallSuccessNotify notify)
    {
        // Runs on the main thread, stores the joined user and refreshes the screen for the new
        // state.
        mRealUser = notify.getData().getUser();
        updateDetail();
    }
}
