/*
 * Shows a non-cancelable prompt for an incoming voice or video call order and hands Cancel,
 * Confirm and timeout decisions to a listener. setData stores the order, and once onViewCreated
 * has run, applyData fills in the icon, the caller's profile and a countdown to the order's end
 * time. onStart starts a looping ringtone and vibration and subscribes to user cache events, and
 * onStop undoes all of these. Cache events redraw the profile when the shown caller's cached
 * records change. Closing the dialog is left to the listener.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.blankj.utilcode.util.VibrateUtils;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoAndVoiceApplyDialog extends BaseDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_video_and_voice_apply;
    }

    private ImageView typeIconIV;
    private ImageView avatarIV;
    private TextView nameTV;
    private ImageView isAuthenticationIV;//是否认证
    private ImageView isVipIV;//是否是vip
    private TextView userInfoTV;
    private TextView userSignTV;
    private Button cancelBTN;
    private Button confirmBTN;
    /**
     * Set only after the views are bound, so applyData and the cache handlers never touch null
     * views when setData comes first.
     */
    private boolean isCreated = false;
    /**
     * Id of the looping ringtone from the audio service, 0 while none is playing; onStop stops it
     * through this id.
     */
    private int voiceSession;

    private MoLiaoCallOrderReceivedEvent mData;
    private TUser userInfo;
    private TUserExtendInfo userExtendInfo;
    /**
     * Milliseconds left before the order ends, as measured against server time; ticks overwrite it
     * and updateCountdownText reads it.
     */
    private long mCountdown;
    private CountDownTimer mCountDownTimer;
    private VideoAndVoiceApplyDialogListener mListener;

    public VideoAndVoiceApplyDialog(Activity ownerActivity) {
        super(ownerActivity);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        typeIconIV = findViewById(R.id.iv_type_icon);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_user_name);
        isAuthenticationIV = findViewById(R.id.iv_is_authentication);
        isVipIV = findViewById(R.id.iv_is_vip);
        userInfoTV = findViewById(R.id.tv_user_info);
        userSignTV = findViewById(R.id.tv_user_sign);
        cancelBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);
        // Throttled so rapid taps do not fire the callback repeatedly; the dialog passes itself
        // and does not dismiss itself.
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
        // Back presses and outside touches cannot close it, so only the two buttons or the timeout
        // end the prompt.
        setCancelable(false);
        isCreated = true;
        // Data passed to setData before the views existed was skipped by the guard in applyData
        // and is drawn here instead.
        applyData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sound loops until stopped, so its id must be kept for onStop.
        voiceSession = CentralHub.getService(IAudioPlayer.class)
                .playResSound(R.raw.app_sound_call_direct_bg, true);
        // The second argument makes the pattern repeat from its second element until
        // VibrateUtils.cancel in onStop.
        VibrateUtils.vibrate(new long[]{0, 1000L, 1000L, 2000L, 2000L, 1000L}, 1);
        // Registered in onStart and unregistered in onStop so cache events are handled only while
        // the dialog is started.
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer is stopped first so onTimeout cannot reach the listener after the dialog has
        // stopped.
        stopCountdownTimer();
        if (voiceSession != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(voiceSession);
            voiceSession = 0;
        }
        VibrateUtils.cancel();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    public void setListener(VideoAndVoiceApplyDialogListener listener) {
        mListener = listener;
    }

    public MoLiaoCallOrderReceivedEvent getData() {
        return mData;
    }

    public void setData(MoLiaoCallOrderReceivedEvent data) {
        mData = data;
        // Calling this again replaces the shown order and restarts the countdown, because
        // startCountdownTimer cancels any running timer.
        applyData();
    }

    private void applyData() {
        if (!isCreated || mData == null) {
            return;
        }
        final int type = mData.getType();
        // 1: voice, 2: video
        switch (type) {
            case 1:
                typeIconIV.setImageResource(R.mipmap.app_match_video_and_voice_apply_voice_icon);
                break;
            case 2:
                typeIconIV.setImageResource(R.mipmap.app_match_video_and_voice_apply_video_icon);
                break;
            default:
                // Any other type leaves the icon as it was; the profile and the countdown are
                // still filled in.
                CommonUtil.debugThrow("Wrong type: " + this.mData.getType());
                break;
        }

        // Each lookup returns a one-element list whose entry may be null if the user is not
        // cached; applyUserInfo skips null parts, and the cache events fill them in later.
        userInfo = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId())).get(0);
        userExtendInfo = UserRepository.getInstance().getUserExtendInfosNullable(Collections.singletonList(mData.getUser().getUserId())).get(0);

        applyUserInfo();
        // The floor of 1 keeps the timer length positive: if the end time is 15500 past server
        // time the countdown starts at 15500, but an order that has already passed gets 1 and
        // times out almost at once.
        mCountdown = Math.max(1, mData.getEndTime() - CommonRepository.getInstance().getServerTime());
        updateCountdownText();
        startCountdownTimer();
    }

    private void applyUserInfo() {

        if (userInfo != null) {
            ImageUtil.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), avatarIV, null);
            nameTV.setText(userInfo.getShowName());
            isAuthenticationIV.setVisibility(userInfo.getIsCertified() ? View.VISIBLE : View.GONE);
            isVipIV.setVisibility(userInfo.isVip() ? View.VISIBLE : View.GONE);
            userSignTV.setText(userInfo.getSign());
            userSignTV.setVisibility(!TextUtils.isEmpty(userInfo.getSign()) ? View.VISIBLE : View.GONE);
        }

        // Joins age and height with " | " and adds a part only when its source is present, so a
        // missing extend record leaves just the age.
        StringBuffer info = new StringBuffer();

        if (userInfo != null) {
            if (!TextUtils.isEmpty(info)) {
                info.append(" | ");
            }
            // A null age is shown as 0 rather than leaving the age out.
            info.append(I18nUtil.formatString(getActivity().getString(R.string.app_common_format_age), userInfo.getAge() == null ? 0 : userInfo.getAge()));
        }

        if (userExtendInfo != null) {
            UserAttributesInfoBean infoBean = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (infoBean != null) {
                if (infoBean.getHeight() != null) {
                    if (!TextUtils.isEmpty(info)) {
                        info.append(" | ");
                    }
                    info.append(infoBean.getHeight().getName());
                }
            }
        }
        userInfoTV.setText(info);
    }

    private void updateCountdownText() {
        // Integer division drops the remainder: 15500 shows 15s, and anything under 1000 shows the
        // plain Cancel label.
        int countInSec = (int) (mCountdown / 1000);
        if (countInSec > 0) {
            // The whole formatted text, the cancel label included, is lowercased.
            cancelBTN.setText(I18nUtil.formatString("%s(%ds)", getContext().getString(R.string.app_common_cancel), countInSec).toLowerCase());
        } else {
            cancelBTN.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    private void startCountdownTimer() {
        stopCountdownTimer();
        // Ticks come about once a second, and each tick stores the remaining time and rewrites the
        // button label.
        mCountDownTimer = new CountDownTimer(mCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                mCountdown = 0;
                // Cleared so a later stopCountdownTimer does not cancel a timer that has already
                // finished.
                mCountDownTimer = null;
                updateCountdownText();
                if (mListener != null) {
                    mListener.onTimeout(VideoAndVoiceApplyDialog.this);
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountdownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    //用户缓存变化消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        if (!isCreated || mData == null) {
            return;
        }
        // Stops at the first record whose id matches the caller; records for other users are
        // ignored.
        for (TUser user : event.getData()) {
            if (user.getUserId() == mData.getUser().getUserId()) {
                userInfo = user;
                applyUserInfo();
                break;
            }
        }
    }

    //用户扩展缓存变化消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        if (!isCreated || mData == null) {
            return;
        }
        for (TUserExtendInfo userExtendInfo : event.getData()) {
            if (userExtendInfo.getUserId() == mData.getUser().getUserId()) {
                this.userExtendInfo = userExtendInfo;
                applyUserInfo();
                break;
            }
        }
    }

    /**
     * Each callback receives the dialog, so the listener can read getData and close it.
     */
    public interface VideoAndVoiceApplyDialogListener {
        void onTimeout(VideoAndVoiceApplyDialog dialog);

        void onCancel(VideoAndVoiceApplyDialog dialog);

        void onConfirm(VideoAndVoiceApplyDialog dialog);
    }
}
