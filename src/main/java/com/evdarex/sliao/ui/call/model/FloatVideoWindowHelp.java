/*
 * Fills the float window with a video call. While the window is attached, the video room
 * repository draws into the window's container and starts a preview, and the call's count start
 * comes from the repository's detail. While shown, it listens on the video room repository's event
 * bus. It toasts what happens in the call and restarts the time display when counting starts. When
 * the other side or an admin closes the room, it closes the window and leaves the room; when the
 * room is reported closed, it only dismisses. A tap reopens the video room with the saved call
 * details.
 */
package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.view.View;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.notify.MoLiaoCallConsumerNotEnoughMoneyNotify;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherJoinRoomFailedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomPornNotify;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;

import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The float window of a video call: the other side's video and the call's time. It tells what
 * the room screen would have told while the call goes on here.
 */
public class FloatVideoWindowHelp extends BaseFloatWindowHelp {
    /**
     * Created on the first getInstance and kept afterwards, so the room screens and the window
     * share one instance.
     */
    private static FloatVideoWindowHelp sInstance;

    public static FloatVideoWindowHelp getInstance() {
        if (sInstance == null) {
            sInstance = new FloatVideoWindowHelp();
        }
        return sInstance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_float_video_window;
    }

    @Override
    protected void onAttach(Activity activity, View view) {
        // Hands the repository the host screen and the window's fl_video container, with null as
        // the third argument, then starts the preview there.
        MoLiaoCallVideoRoomRepository.getInstance().setCallVideoRoomView(activity, view.findViewById(R.id.fl_video), null);
        MoLiaoCallVideoRoomRepository.getInstance().startPreview();
    }

    @Override
    protected void onDetach() {
        MoLiaoCallVideoRoomRepository.getInstance().clearCallVideoRoomView();
    }

    @Override
    protected void reopen(Activity activity) {
        RouterImpl.getInstance().toCallVideoRoom(activity, mUser, mFrom, mRoomType, mIsCaller);
    }

    @Override
    protected Long getCountStartTime() {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        // Null while there is no detail, so startTimer then shows no time.
        return detail == null ? null : detail.getCountStartTime();
    }

    @Override
    protected void register() {
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void unregister() {
        MoLiaoCallVideoRoomRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Closes the window and leaves the room, which no screen shows any more.
     */
    private void close() {
        // dismiss runs first, so the window's registrations end before the room is left. Leaving
        // is subscribed without a scheduler, and its errors are toasted.
        dismiss();
        MoLiaoCallVideoRoomRepository.getInstance().leaveRoom()
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private static void toast(int resId) {
        CentralHub.getService(IToast.class).toastInfo(resId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoom(MoLiaoCallOtherCloseRoomNotify notify) {
        // The same notify type also reaches onMoLiaoCallOtherCloseRoomNotify, so one event both
        // toasts and closes. The order between the two handlers is not set here.
        toast(R.string.app_call_room_other_close_room);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomPorn(MoLiaoCallRoomPornNotify notify) {
        toast(R.string.app_call_room_porn);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoomNotify(MoLiaoCallOtherCloseRoomNotify notify) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomAdminCloseNotify(MoLiaoCallRoomAdminCloseNotify notify) {
        close();
    }

    /**
     * Role 0 pays: it is told its own balance ran out, the other role the other side's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallConsumerNotEnoughMoney(MoLiaoCallConsumerNotEnoughMoneyNotify notify) {
        MoLiaoCallVideoRoomDetailBean detail = MoLiaoCallVideoRoomRepository.getInstance().getDetail();
        if (detail != null) {
            // With no detail, no toast is shown.
            toast(detail.getRole() == 0 ? R.string.app_call_room_not_enough_money : R.string.app_call_room_other_not_enough_money);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        // The count start has just been set, so the timer restarts from it.
        startTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherJoinRoomFailed(MoLiaoCallOtherJoinRoomFailedNotify notify) {
        toast(R.string.app_call_room_other_join_room_failed);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomClosedNotify(MoLiaoCallRoomClosedNotify notify) {
        // Only the window goes; the room is not left here, unlike the other-close and admin-close
        // cases.
        dismiss();
    }
}
