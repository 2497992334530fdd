/*
 * Sets up the video call room on BaseCallRoomActivity. It picks the view model for a robot call, a
 * random match or a direct call, hands the model the floating and full-screen containers to draw
 * video in, and binds the model's LiveData to labels, toggles and buttons. On entry it takes the
 * call back from the video float window, and on a finishing pause it clears the model's views.
 * When the screen is left while the call is joined, it hands the call to FloatVideoWindowHelp with
 * the inherited user, origin, room type and caller flag, so the room can be reopened as it was.
 */
package com.evdarex.sliao.ui.call;

import android.graphics.Outline;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.datacenter.repository.MoLiaoCallVideoRoomRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.call.model.CallDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVideoRoomViewModel;
import com.evdarex.sliao.ui.call.model.FloatVideoWindowHelp;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;

/**
 * The video call room: the other side full screen and this side in the small floating view (a
 * tap swaps them once both show), with mute, camera switch, hiding the other's video, gifts and
 * hang-up as the view model offers them.
 */
public class CallVideoRoomActivity extends BaseCallRoomActivity<CallVideoRoomViewModel> {
    /**
     * The small container whose height follows the model's floating shape and whose tap swaps the
     * two videos.
     */
    private View floatingFL;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_video_chat;
    }

    @Override
    protected Class<CallVideoRoomViewModel> getViewModelClass() {
        return CallVideoRoomViewModel.class;
    }

    @Override
    protected CallVideoRoomViewModel createViewModel() {
        // Order matters: a running match detail wins over mFrom. With a detail and mFrom 3 the
        // robot model is built. Without a detail, mFrom 0 gives the match model and mFrom 3 gives
        // the direct model with the caller flag and origin.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
            return new CallRobotDirectVideoRoomViewModel(mUser);
        }
        if (mFrom == 0) {
            return new CallMatchVideoRoomViewModel(mUser);
        }
        return new CallDirectVideoRoomViewModel(mUser, mIsCaller, mFrom);
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Dismissing detaches the float window, whose onDetach clears the repository's video view,
        // before this screen sets up its own views.
        FloatVideoWindowHelp.getInstance().dismiss();
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallVideoRoomViewModel model = getViewModel();
        floatingFL = findViewById(R.id.fl_floating);
        // 8dp in pixels, captured by the outline provider below to round the floating view's
        // corners.
        int corner = SizeUtils.dp2px(8);
        model.setupView(this, (ViewGroup) floatingFL, findViewById(R.id.fl_full), new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
            }
        });
        floatingFL.setOnClickListener((ThrottleClickListener) v -> {
            // getDiffValue must be exactly TRUE. False or null ignores the tap, so no swap happens
            // until the model allows it.
            if (Boolean.TRUE.equals(model.getCanDragFloating().getDiffValue())) {
                model.switchVideoView();
            }
        });
        model.getFloatingShape().observe(this, shape -> {
            // Square while waiting, a portrait rectangle once the call shows.
            ViewGroup.LayoutParams lp = floatingFL.getLayoutParams();
            // Only the height changes: 160dp for FLOATING_SHAPE_RECTANGLE, otherwise 100dp, null
            // included. The width keeps the layout's value.
            lp.height = SizeUtils.dp2px(shape != null && shape == CallVideoRoomViewModel.FLOATING_SHAPE_RECTANGLE ? 160 : 100);
            floatingFL.setLayoutParams(lp);
        });
        bindVisibility(model.getIsShowFullBg(), findViewById(R.id.iv_full_bg));
        bindVisibility(model.getIsShowFloatingBg(), findViewById(R.id.iv_floating_bg));

        bindAvatar(model.getAvatar(), findViewById(R.id.iv_avatar));
        bindVisibility(model.getIsShowName(), findViewById(R.id.ll_user));
        bindText(model.getName(), findViewById(R.id.tv_name));
        TextView tipTV = findViewById(R.id.tv_tip);
        bindVisibility(model.getIsShowTip(), tipTV);
        bindText(model.getTip(), tipTV);
        TextView timeTV = findViewById(R.id.tv_time);
        bindVisibility(model.getIsShowTime(), timeTV);
        bindTime(model.getTime(), timeTV);

        CompoundButton muteTB = findViewById(R.id.tb_mute);
        // The click only asks the model to switch. The checked state is set back from
        // getIsQuietOn, so the model's value decides what shows, and the same holds for the remote
        // video toggle below.
        muteTB.setOnClickListener(v -> model.switchQuiet());
        bindVisibility(model.getIsShowQuiet(), muteTB);
        model.getIsQuietOn().observe(this, on -> muteTB.setChecked(Boolean.TRUE.equals(on)));
        CompoundButton remoteTB = findViewById(R.id.tb_remote_video);
        remoteTB.setOnClickListener(v -> model.switchRemoteViewVisibility());
        bindVisibility(model.getIsShowHideRemoteVideoUI(), remoteTB);
        model.getIsRemoteVideoHidden().observe(this, hidden -> remoteTB.setChecked(Boolean.TRUE.equals(hidden)));
        View cameraBTN = findViewById(R.id.btn_switch_camera);
        cameraBTN.setOnClickListener((ThrottleClickListener) v -> model.switchCamera());
        bindVisibility(model.getIsShowSwitchCamera(), cameraBTN);
        bindVisibility(model.getIsShowHangUp(), findViewById(R.id.btn_hangup));
        // Every emission, whatever its value, reports the other user's id to
        // NotEnoughMoneyManager.
        model.getWillNotEnoughMoney().observe(this, v -> NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(mUser.getUserId()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video views are let go before the next screen shows, which the float window may
        // draw the call on.
        if (isFinishing()) {
            getViewModel().clearView();
        }
    }

    @Override
    protected Single<Boolean> hangup() {
        // Delegates to the model. BaseCallRoomActivity handles the returned Single.
        return getViewModel().hangup();
    }

    /**
     * Only a call in the room (joined) goes on in the float window.
     */
    @Override
    protected boolean showFloatWindow() {
        // Any state other than STATE_JOINED returns false and shows nothing. Otherwise this screen
        // is passed as the closing room, so the window waits for this screen to be destroyed
        // before attaching elsewhere.
        if (MoLiaoCallVideoRoomRepository.getInstance().getState() != MoLiaoCallVideoRoomRepository.STATE_JOINED) {
            return false;
        }
        FloatVideoWindowHelp.getInstance().show(this, mUser, mFrom, mRoomType, mIsCaller);
        return true;
    }
}
