/*
 * Fills the float window for a voice call with the other side's portrait, reads the count start
 * from the voice room repository's detail, and reopens the voice room on a tap. While shown, it
 * listens on the event buses of both the voice room and call repositories. When counting starts,
 * the time restarts. When the other side or an admin closes the room, the window closes and leaves
 * the room. When the room closes or the call is refused, the window is only dismissed.
 */
package com.evdarex.sliao.ui.call.model;

import android.app.Activity;
import android.view.View;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.notify.MoLiaoCallCountStartedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallOtherCloseRoomNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRefusedNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomAdminCloseNotify;
import com.evdarex.datacenter.notify.MoLiaoCallRoomClosedNotify;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoCallVoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.internal.functions.Functions;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The float window of a voice call: the other side's picture and the call's time.
 */
public class FloatWindowHelp extends BaseFloatWindowHelp {
    /**
     * Created on the first getInstance and reused afterwards.
     */
    private static FloatWindowHelp sInstance;

    public static FloatWindowHelp getInstance() {
        if (sInstance == null) {
            sInstance = new FloatWindowHelp();
        }
        return sInstance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_float_window;
    }

    @Override
    protected void onAttach(Activity activity, View view) {
        // show sets mUser before any attach, so the portrait is always the saved call's user.
        ImageUtil.getInstance().loadAvatar(activity, mUser.getPortrait(), view.findViewById(R.id.iv_avatar), null);
    }

    /**
     * Nothing to release: the window holds only an image.
     */
    @Override
    protected void onDetach() {
    }

    @Override
    protected void reopen(Activity activity) {
        RouterImpl.getInstance().toCallVoiceRoom(activity, mUser, mFrom, mRoomType, mIsCaller);
    }

    @Override
    protected Long getCountStartTime() {
        MoLiaoCallVoiceRoomDetailBean detail = MoLiaoCallVoiceRoomRepository.getInstance().getDetail();
        return detail == null ? null : detail.getCountStartTime();
    }

    @Override
    protected void register() {
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().register(this);
        // Refusals come on the call repository's bus, so both buses are registered together and
        // unregistered together below.
        MoLiaoCallRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void unregister() {
        MoLiaoCallVoiceRoomRepository.getInstance().getEventBus().unregister(this);
        MoLiaoCallRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Closes the window and leaves the room, which no screen shows any more.
     */
    private void close() {
        // The window goes first, then the room is left, with errors toasted.
        dismiss();
        MoLiaoCallVoiceRoomRepository.getInstance().leaveRoom()
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallCountStarted(MoLiaoCallCountStartedNotify notify) {
        startTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallOtherCloseRoomNotify(MoLiaoCallOtherCloseRoomNotify notify) {
        // Toasts and then closes in the one handler.
        CentralHub.getService(IToast.class).toastInfo(R.string.app_call_room_other_close_room);
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomAdminCloseNotify(MoLiaoCallRoomAdminCloseNotify notify) {
        close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRoomClosedNotify(MoLiaoCallRoomClosedNotify notify) {
        dismiss();
    }

    /**
     * The call was refused before it was answered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoCallRefusedNotify(MoLiaoCallRefusedNotify notify) {
        CentralHub.getService(IToast.class).toastInfo(R.string.app_call_direct_refused);
        // Only dismisses; the room is not left here.
        dismiss();
    }
}
