/*
 * Shows five local message-notification switches and mirrors each into NotifyRepository. Every
 * switch passes its new state straight to its setter, and on creation each switch is set from the
 * matching getter. The activity keeps no other state of its own.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;

import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.IosLikeToggleButton;
import com.evdarex.uikit.activity.BaseActivity;

/**
 * 新消息通知设置
 */
public class NewMessageSettingsActivity extends BaseActivity {

    private CustomActionBar mActionbar;
    /**
     * One switch each for message notifications, sound, vibration, call notifications and pinned
     * messages, all bound by id in onViewCreated.
     */
    private IosLikeToggleButton newMessageToggle, voiceToggle, shockNoticeToggle,
            voiceVideoNoticeToggle, topMessageToggle;


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        newMessageToggle = findViewById(R.id.toggle_new_message);
        voiceToggle = findViewById(R.id.toggle_voice);
        shockNoticeToggle = findViewById(R.id.toggle_shock_notice);
        voiceVideoNoticeToggle = findViewById(R.id.toggle_voice_video_notice);
        topMessageToggle = findViewById(R.id.toggle_top_message);
        mActionbar = findViewById(R.id.actionbar);

        mActionbar.setStyle(getString(R.string.app_notifi_new_message_title));


        // Each listener passes the new state straight to a NotifyRepository setter, with no result
        // or error handling on screen.
        newMessageToggle.setOnToggleChanged(b -> {
            NotifyRepository.getInstance().setMessageNotifyOpen(b);
        });
        voiceToggle.setOnToggleChanged(b -> {
            NotifyRepository.getInstance().setMessageSoundOpen(b);
        });
        shockNoticeToggle.setOnToggleChanged(b -> {
            NotifyRepository.getInstance().setMessageVibrationOpen(b);
        });
        voiceVideoNoticeToggle.setOnToggleChanged(b -> {
            NotifyRepository.getInstance().setCallNotifyOpen(b);
        });
        topMessageToggle.setOnToggleChanged(b -> {
            NotifyRepository.getInstance().setMessageTopOpen(b);
        });
        //新消息通知初始化
        if (NotifyRepository.getInstance().isMessageNotifyOpen()) {
            // The listeners are attached before these initial states are applied from the stored
            // values.
            newMessageToggle.setToggleOn();
        } else {
            newMessageToggle.setToggleOff();
        }
        //声音初始化
        if (NotifyRepository.getInstance().isMessageSoundOpen()) {
            voiceToggle.setToggleOn();
        } else {
            voiceToggle.setToggleOff();
        }
        //震动通知初始化
        if (NotifyRepository.getInstance().isMessageVibrationOpen()) {
            shockNoticeToggle.setToggleOn();
        } else {
            shockNoticeToggle.setToggleOff();
        }
        //音视频通知初始化
        if (NotifyRepository.getInstance().isCallNotifyOpen()) {
            voiceVideoNoticeToggle.setToggleOn();
        } else {
            voiceVideoNoticeToggle.setToggleOff();
        }
        //置顶消息初始化
        if (NotifyRepository.getInstance().isMessageTopOpen()) {
            topMessageToggle.setToggleOn();
        } else {
            topMessageToggle.setToggleOff();
        }
    }


    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in onViewCreated, as well as the vw_status
        // view returned by getStatusBarId.
        return R.layout.app_activity_new_message_settings;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
