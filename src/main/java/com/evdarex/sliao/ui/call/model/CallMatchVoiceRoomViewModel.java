/*
 * Maps the voice-room repository's state and detail onto the view model's observable UI flags for
 * a matched voice call, and leaves the room on hang-up. updateDetail reads the state number and
 * detail bean from the shared repository singleton and posts a full set of values for that state,
 * so each call redraws the UI completely from repository data. The elapsed-time timer is stopped
 * at the start of every refresh and restarted only in state 2 when a count start time exists, so
 * no other path leaves it running.
 */
package com.evdarex.sliao.ui.call.model;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;

public class CallMatchVoiceRoomViewModel extends CallVoiceRoomViewModel
{
    public CallMatchVoiceRoomViewModel(TUser other)
    {
        super(other);
    }

    /**
     * Hang-up goes straight to the repository, with no UI update here; the Single's Boolean is
     * whatever leaveRoom reports.
     */
    @Override
    public Single<Boolean> hangup()
    {
        return MoLiaoCallVoiceRoomRepository.getInstance()
                .leaveRoom();
    }

    @Override
    protected void updateDetail()
    {
        // Stopping first means a refresh never leaves an earlier timer running; only the state 2
        // branch with a start time turns it back on.
        stopTimeTimer();

        int state = MoLiaoCallVoiceRoomRepository.getInstance().getState();
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        switch (state)
        {
            // State 0 only signals the screen to leave the room; no other flag is touched.
            case 0:
                isLeaveRoom.postValue(true);
                break;
            // State 1 shows the waiting tip and hang-up button and hides and resets every other
            // control, including time at 0 and quiet and speaker off; the detail bean is not read
            // here.
            case 1:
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
            // States 2 and 3 post the same values; the only difference is that state 2 restarts
            // the elapsed-time timer.
            case 2:
                isShowHangUp.postDiffValue(true);
                if (detail.getCountStartTime() != null)
                {
                    isShowTime.postDiffValue(true);
                    // Elapsed time is server time minus the count start, in the server clock's
                    // units; for example, server time 125000 and start 120000 give 5000.
                    time.postDiffValue(CommonRepository.getInstance()
                            .getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                }
                else
                {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                // The in-call controls (quiet, speaker, game, gift) appear only once the other
                // side has joined; until then the waiting tip stays up.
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
                // Quiet and speaker flags are copied from the detail even while the controls are
                // hidden, so they are already right when the other side joins.
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                isSpeakerOn.postDiffValue(detail.getIsSpeakerOn());
                break;
            // Same as state 2, but without startTimeTimer, so the time shown stays fixed at the
            // value computed in this refresh.
            case 3:
                isShowHangUp.postDiffValue(true);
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
            default:
                // Any state outside 0 to 3 goes to CommonUtil.debugThrow, and the UI flags are
                // left as they were.
                CommonUtil.debugThrow("Wrong state: " + state);
                break;
        }
    }
}
