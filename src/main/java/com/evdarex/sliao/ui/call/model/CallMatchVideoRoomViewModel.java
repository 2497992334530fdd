/*
 * Maps the video room repository's state and detail onto the video call screen for a matched call,
 * posting values to LiveData fields inherited from CallVideoRoomViewModel. updateDetail reads the
 * state once per refresh and branches on it. In states 2 and 3, whether the first remote video
 * frame has been decoded decides which controls, tip and draggable floating view are shown. The
 * background overlays follow two further repository flags, and hangup always leaves the room
 * whatever the state.
 */
package com.evdarex.sliao.ui.call.model;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.sliao.R;

import io.reactivex.Single;

public class CallMatchVideoRoomViewModel extends CallVideoRoomViewModel
{
    public CallMatchVideoRoomViewModel(@NonNull TUser otherUser)
    {
        super(otherUser);
    }

    @Override
    public Single<Boolean> hangup()
    {
        // Unlike the direct voice call there is no state check here: leaving the room is the only
        // hang-up action.
        return MoLiaoCallVideoRoomRepository.getInstance().leaveRoom();
    }

    @Override
    protected void updateDetail()
    {
        // The timer is stopped on every refresh, and only state 2 with a count start time restarts
        // it.
        stopTimeTimer();
        int state = MoLiaoCallVideoRoomRepository.getInstance().getState();
        // detail is fetched for every state but dereferenced only in states 2 and 3.
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        switch (state)
        {
            case 0:
                // State 0 posts only isLeaveRoom, using postValue rather than postDiffValue, and
                // leaves the other fields as they were.
                isLeaveRoom.postValue(true);
                break;
            case 1:
                // State 1 is the waiting layout: name and waiting tip shown, only hang-up
                // available, the floating view fixed with shape 0, and both background overlays
                // hidden.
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
                if (detail.getCountStartTime() != null)
                {
                    isShowTime.postDiffValue(true);
                    // Elapsed time is server time minus count start time; for example, 200000
                    // minus 185000 posts 15000.
                    time.postDiffValue(CommonRepository.getInstance().getServerTime() - detail.getCountStartTime());
                    startTimeTimer();
                }
                else
                {
                    isShowTime.postDiffValue(false);
                    time.postDiffValue(0L);
                }
                isShowHangUp.postDiffValue(true);
                // Controls unlock only after the first remote frame is decoded, not merely when
                // the room reaches state 2.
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
                    // Once remote video is showing, the floating view becomes draggable and
                    // switches to shape 1.
                    floatingShape.postDiffValue(1);
                    TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    // The hide-remote-video control appears only when the locally cached self user
                    // exists and has gender 0; a missing cache hides it.
                    isShowHideRemoteVideoUI.postDiffValue(userInfo != null && userInfo.getGender() == 0);
                    // When remote video is hidden, exactly one overlay is shown: the full
                    // background if the other side's video is in the full view, otherwise the
                    // floating one.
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
                // In state 2, isQuietOn mirrors the detail whichever branch ran.
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                break;
            case 3:
                // State 3 rebuilds the state 2 layout from the decoded flag in single expressions,
                // but posts the elapsed time once without starting the timer.
                isShowName.postDiffValue(!detail.getIsFirstRemoteVideoDecoded());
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
                isShowQuiet.postDiffValue(detail.getIsFirstRemoteVideoDecoded());
                isQuietOn.postDiffValue(detail.getIsQuietOn());
                isShowSwitchCamera.postDiffValue(detail.getIsFirstRemoteVideoDecoded());
                isShowTip.postDiffValue(!detail.getIsFirstRemoteVideoDecoded());
                tip.postDiffValue(!detail.getIsFirstRemoteVideoDecoded() ? Utils.getApp().getString(R.string.app_call_room_waiting) : null);
                isShowGame.postDiffValue(detail.getIsFirstRemoteVideoDecoded());
                isShowGift.postDiffValue(detail.getIsFirstRemoteVideoDecoded());
                canDragFloating.postDiffValue(detail.getIsFirstRemoteVideoDecoded());
                floatingShape.postDiffValue(detail.getIsFirstRemoteVideoDecoded() ? 1 : 0);
                // The self user is looked up only after decoding, so an undecoded stream gives
                // null and hides the hide-remote-video control.
                TUser selfUser = detail.getIsFirstRemoteVideoDecoded() ? SelfRepository.getInstance().getSelfUserInfoFromLocal() : null;
                isShowHideRemoteVideoUI.postDiffValue(selfUser != null && selfUser.getGender() == 0);
                // Here the overlays need both the hide flag and a decoded frame; otherwise both
                // are hidden.
                if (MoLiaoCallVideoRoomRepository.getInstance().isHideRemoteVideo() && detail.getIsFirstRemoteVideoDecoded())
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
                break;
            default:
                // An unknown state only reports through debugThrow and posts nothing.
                CommonUtil.debugThrow("Wrong state: " + state);
                break;
        }
    }
}
