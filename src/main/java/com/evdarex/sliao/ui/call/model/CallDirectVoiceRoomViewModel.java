/*
 * Drives the screen of a one-to-one voice call. It reads the call repository's state and, when
 * that is 0, also reads the voice room repository's state and detail. From these it posts
 * visibility, tip, time and toggle values to the LiveData fields inherited from
 * CallVoiceRoomViewModel. updateDetail is the single refresh point: the constructor calls it once,
 * and each MoLiaoCallStateChangedEvent on the call repository's event bus calls it again on the
 * main thread. A looping ring sound starts and stops alongside these refreshes through the shared
 * soundId, and onCleared stops it and unregisters from the bus.
 */
package com.evdarex.sliao.ui.call.model;

import androidx.annotation.NonNull;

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
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallDirectVoiceRoomViewModel extends CallVoiceRoomViewModel
{
    /**
     * Fixed at construction and read only in room state 2 before the other side joins: true keeps
     * the ring sound playing there, false stops it.
     */
    private final boolean isCallOther;
    /**
     * Handle returned by IAudioPlayer for the looping ring sound, with 0 meaning none is held;
     * playCallSound and stopCallSound both test it, so refreshes never start a second loop or stop
     * the same one twice.
     */
    private int soundId;

    public CallDirectVoiceRoomViewModel(@NonNull TUser otherUser, boolean isCallOther)
    {
        super(otherUser);
        this.isCallOther = isCallOther;
        // updateDetail runs before registering on the bus, so the first screen values come from
        // the repositories' current state rather than from an event.
        updateDetail();
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onCleared()
    {
        super.onCleared();
        // Stops the ring before unregistering, so a loop started by the last refresh does not keep
        // playing after the view model is cleared.
        stopCallSound();
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public Single<Boolean> hangup()
    {
        // The hang-up action depends on the call repository state: 0 leaves the voice room, 1
        // cancels the call, and any other value reports through debugThrow and returns an error
        // Single.
        int callState = MoLiaoCallRepository.getInstance().getState();
        switch (callState)
        {
            case 0:
                return MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom();
            case 1:
                // After a successful cancel, the refresh is moved to the main thread so
                // updateDetail reads the new call state and posts the matching layout.
                return MoLiaoCallRepository.getInstance().cancel()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(ret -> updateDetail());
            default:
                CommonUtil.debugThrow("Wrong state: " + callState);
                return Single.error(new Throwable("Wrong state: " + callState));
        }
    }

    @Override
    protected void updateDetail()
    {
        // The timer is stopped on every refresh, and only room state 2 with a count start time
        // calls startTimeTimer again, so every other branch leaves the shown time fixed.
        stopTimeTimer();
        int callState = MoLiaoCallRepository.getInstance().getState();
        switch (callState)
        {
            case 0:
            {
                // With call state 0 the screen follows the voice room repository; detail is read
                // up front but dereferenced only in room states 2 and 3.
                int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
                MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
                switch (state)
                {
                    case 0:
                        // Room state 0 stops the ring and posts isLeaveRoom with postValue rather
                        // than postDiffValue, leaving every other field as it was.
                        stopCallSound();
                        isLeaveRoom.postValue(true);
                        break;
                    case 1:
                        // Room state 1 here and call state 1 below post the same waiting layout:
                        // ring on, waiting tip, hang-up only, time 0, and every other control
                        // hidden and off.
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
                    case 2:
                        isShowHangUp.postDiffValue(true);
                        if (detail.getCountStartTime() != null)
                        {
                            isShowTime.postDiffValue(true);
                            // Elapsed time is server time minus the room's count start time; for
                            // example, server time 95000 and start 60000 post 35000, in the unit
                            // both values share.
                            time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                            startTimeTimer();
                        }
                        else
                        {
                            isShowTime.postDiffValue(false);
                            time.postDiffValue(0L);
                        }
                        // Once the other side has joined, the ring stops, the waiting tip clears
                        // and the quiet, speaker, game and gift controls appear.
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
                            // Before the other side joins, only a view model built with
                            // isCallOther true keeps ringing.
                            if (isCallOther)
                                playCallSound();
                            else
                                stopCallSound();
                            isShowTip.postDiffValue(true);
                            tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                            isShowQuiet.postDiffValue(false);
                            isShowSpeaker.postDiffValue(false);
                            isShowGame.postDiffValue(false);
                            isShowGift.postDiffValue(false);
                        }
                        // In state 2 the quiet and speaker toggles mirror the room detail whether
                        // or not their controls are shown.
                        isQuietOn.postDiffValue(detail.getIsQuietOn());
                        isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                        break;
                    case 3:
                        // Room state 3 derives the same layout as state 2 from the joined flag,
                        // but it always stops the ring and posts the elapsed time once without
                        // starting the timer.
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
                        isShowQuiet.postDiffValue(detail.getIsOtherJoined());
                        isQuietOn.postDiffValue(detail.getIsQuietOn());
                        isShowTip.postDiffValue(!detail.getIsOtherJoined());
                        tip.postDiffValue(!detail.getIsOtherJoined() ? Utils.getApp().getString(R.string.app_call_room_waiting) : null);
                        isShowSpeaker.postDiffValue(detail.getIsOtherJoined());
                        isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                        isShowGame.postDiffValue(detail.getIsOtherJoined());
                        isShowGift.postDiffValue(detail.getIsOtherJoined());
                        break;
                    default:
                        // An unknown room state only reports through debugThrow and changes no
                        // values.
                        CommonUtil.debugThrow("Wrong state: " + state);
                        break;
                }
                break;
            }
            case 1:
                playCallSound();
                isShowTip.postDiffValue(true);
                tip.postDiffValue(Utils.getApp().getString(R.string.app_call_room_waiting));
                isShowTime.postDiffValue(false);
                time.postDiffValue(0L);
                isShowQuiet.postDiffValue(false);
                isShowHangUp.postDiffValue(true);
                isQuietOn.postDiffValue(false);
                isShowSpeaker.postDiffValue(false);
                isSpeakerOn.postDiffValue(false);
                isShowGame.postDiffValue(false);
                isShowGift.postDiffValue(false);
                break;
            default:
                CommonUtil.debugThrow("Wrong state: " + callState);
                break;
        }
    }

    private void playCallSound()
    {
        // This guard keeps repeated refreshes from stacking a second looping sound.
        if (soundId != 0)
            return;
        soundId = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
    }

    private void stopCallSound()
    {
        if (soundId == 0)
            return;
        CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
        // Resetting to 0 lets a later playCallSound start the loop again.
        soundId = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallStateChanged(MoLiaoCallStateChangedEvent event)
    {
        updateDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefused(MoLiaoCallRefusedNotify notify)
    {
        // Only a toast is shown; the screen values are left to the state-changed event.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMQTTCallTimeout(MoLiaoMQTTCallTimeoutNotify notify)
    {
        // An MQTT call timeout shows the same refused text as an explicit refusal.
        toast(Utils.getApp().getString(R.string.app_call_direct_refused));
    }
}
