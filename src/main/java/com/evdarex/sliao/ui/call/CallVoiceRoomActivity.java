/*
 * Sets up the voice call room on BaseCallRoomActivity. It chooses the view model for a robot,
 * match or direct call and binds the model's LiveData to the blurred background, avatar, name,
 * tip, time, and the mute and speaker toggles. It also reports a coming shortfall of money for the
 * other user. Entering the room takes the call back from the voice float window, and leaving hands
 * the call to FloatWindowHelp.
 */
package com.evdarex.sliao.ui.call;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.call.model.CallDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallMatchVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallRobotDirectVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.CallVoiceRoomViewModel;
import com.evdarex.sliao.ui.call.model.FloatWindowHelp;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.Single;

/**
 * The voice call room: the other side's picture and name, the call's tip or time, and mute,
 * speaker, gifts and hang-up as the view model offers them.
 */
public class CallVoiceRoomActivity extends BaseCallRoomActivity<CallVoiceRoomViewModel> {
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_voice_chat;
    }

    @Override
    protected Class<CallVoiceRoomViewModel> getViewModelClass() {
        return CallVoiceRoomViewModel.class;
    }

    @Override
    protected CallVoiceRoomViewModel createViewModel() {
        // A running match detail wins over mFrom. Without a detail, mFrom 0 is a random match and
        // any other origin is a direct call, which here, unlike the video room, gets no origin.
        if (MoLiaoMatchRepository.getInstance().getDetail() != null) {
            return new CallRobotDirectVoiceRoomViewModel(mUser);
        }
        if (mFrom == 0) {
            return new CallMatchVoiceRoomViewModel(mUser);
        }
        return new CallDirectVoiceRoomViewModel(mUser, mIsCaller);
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Stops the float window's timer, removes its view and unregisters it from both call event
        // buses before the room takes over.
        FloatWindowHelp.getInstance().dismiss();
    }

    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        CallVoiceRoomViewModel model = getViewModel();
        ImageView bgIV = findViewById(R.id.iv_bg);
        // The background URL is loaded as a blurred avatar.
        model.getBackground().observe(this, url -> ImageUtil.getInstance().loadAvatarBlur(this, url, bgIV, null));
        bindAvatar(model.getAvatar(), findViewById(R.id.iv_avatar));
        bindText(model.getName(), findViewById(R.id.tv_name));
        TextView tipTV = findViewById(R.id.tv_tip);
        bindVisibility(model.getIsShowTip(), tipTV);
        bindText(model.getTip(), tipTV);
        TextView timeTV = findViewById(R.id.tv_time);
        bindVisibility(model.getIsShowTime(), timeTV);
        bindTime(model.getTime(), timeTV);

        CompoundButton muteTB = findViewById(R.id.tb_mute);
        // The click only asks the model to switch. The checked state comes back from getIsQuietOn,
        // and the speaker toggle below works the same way.
        muteTB.setOnClickListener(v -> model.switchQuiet());
        bindVisibility(model.getIsShowQuiet(), muteTB);
        model.getIsQuietOn().observe(this, on -> muteTB.setChecked(Boolean.TRUE.equals(on)));
        CompoundButton speakerTB = findViewById(R.id.tb_speaker);
        speakerTB.setOnClickListener(v -> model.switchSpeaker());
        bindVisibility(model.getIsShowSpeaker(), speakerTB);
        model.getIsSpeakerOn().observe(this, on -> speakerTB.setChecked(Boolean.TRUE.equals(on)));
        bindVisibility(model.getIsShowHangUp(), findViewById(R.id.btn_hangup));
        // Any emission reports the other user's id, whatever value it carries.
        model.getWillNotEnoughMoney().observe(this, v -> NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(mUser.getUserId()));
    }

    @Override
    protected Single<Boolean> hangup() {
        return getViewModel().hangup();
    }

    @Override
    protected boolean showFloatWindow() {
        // Unlike the video room, the float window is shown in every room state and true is always
        // returned.
        FloatWindowHelp.getInstance().show(this, mUser, mFrom, mRoomType, mIsCaller);
        return true;
    }
}
