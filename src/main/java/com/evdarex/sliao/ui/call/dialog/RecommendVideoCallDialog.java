/*
 * Shows a non-cancelable prompt for a recommended video call from another user, with profile
 * details, cancel and confirm buttons, and a countdown inside the cancel button. setData stores
 * the notification, and applyData renders it only after onStart, so either order works. The
 * countdown runs from the notification's end time minus the repository's server time. While
 * started, the dialog plays a looping sound, vibrates, and listens for user and extended-info
 * cache changes to refresh the profile. Cancel, confirm and timeout all go to the Listener, which
 * decides about dismissal.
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
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.UserExtendInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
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
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendVideoCallDialog extends BaseDialog {
    private ImageView typeIconIV;
    private ImageView avatarIV;
    private TextView nameTV;
    private ImageView isAuthenticationIV;
    private ImageView isVipIV;
    private TextView userInfoTV;
    private TextView userSignTV;
    private Button cancelBTN;
    private Button confirmBTN;
    /**
     * Notification payload whose user id drives every profile lookup and every event match.
     */
    private MoLiaoMQTTRecommendVideoCallNotify.Data mData;
    private Listener mListener;
    private CountDownTimer mCountDownTimer;
    /**
     * Milliseconds left until the call offer ends.
     */
    private long mCountdown;
    /**
     * Sound handle from playResSound, 0 when no sound is active.
     */
    private int voiceSession;
    private TUser userInfo;
    private TUserExtendInfo userExtendInfo;
    /**
     * True only from onStart to onStop; every render path checks it before touching views.
     */
    private boolean isStarted = false;

    public RecommendVideoCallDialog(Activity activity) {
        super(activity);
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
        // Both buttons forward to the Listener only when one is set; clicks before setListener do
        // nothing.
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
        setCancelable(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_video_and_voice_apply;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        voiceSession = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
        // Same looping pattern as the sound: it repeats from index 1 until VibrateUtils.cancel in
        // onStop.
        VibrateUtils.vibrate(new long[]{0, 1000, 1000, 2000, 2000, 1000}, 1);
        applyData();
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
        // Cancelling here keeps onTimeout from firing after the dialog has stopped.
        stopCountdownTimer();
        if (voiceSession != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(voiceSession);
            voiceSession = 0;
        }
        VibrateUtils.cancel();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public MoLiaoMQTTRecommendVideoCallNotify.Data getData() {
        return mData;
    }

    public void setData(MoLiaoMQTTRecommendVideoCallNotify.Data data) {
        mData = data;
        applyData();
    }

    private void applyData() {
        // These guards allow setData and onStart in either order; nothing renders until both have
        // happened.
        if (!isStarted) {
            return;
        }
        if (mData == null) {
            return;
        }
        typeIconIV.setImageResource(R.mipmap.app_match_video_and_voice_apply_video_icon);
        // Either lookup may give a null entry; applyUserInfo handles each being missing, and the
        // cache events fill them in later.
        List<TUser> retList = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId()));
        userInfo = retList.get(0);
        List<TUserExtendInfo> extendRetList = UserRepository.getInstance().getUserExtendInfosNullable(Collections.singletonList(mData.getUser().getUserId()));
        userExtendInfo = extendRetList.get(0);
        applyUserInfo();
        // Remaining time on the server clock, e.g. an end time 30000 ms past server time gives
        // 30s. A past end time gives zero or less, and CountDownTimer then calls onFinish right
        // away, so onTimeout follows at once.
        mCountdown = mData.getEndTime() - CommonRepository.getInstance().getServerTime();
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
            // Hides the signature row when the signature is empty.
            userSignTV.setVisibility(!TextUtils.isEmpty(userInfo.getSign()) ? View.VISIBLE : View.GONE);
        }
        // Builds the info line from an age segment and a height segment joined by " | ", each
        // present only when its data exists: age alone, height alone, or age then height.
        StringBuffer sb = new StringBuffer();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" | ");
            }
            // A missing age is shown as 0 rather than left out.
            int age = userInfo.getAge() == null ? 0 : userInfo.getAge();
            sb.append(I18nUtil.formatString(getActivity().getString(R.string.app_common_format_age), age));
        }
        if (userExtendInfo != null) {
            // Height comes from the parsed extended attributes; when it cannot be parsed or has no
            // height, nothing is added.
            UserAttributesInfoBean userAttributes = UserExtendInfoUtil.resolveUserAttributes(userExtendInfo.getAttributes());
            if (userAttributes != null && userAttributes.getHeight() != null) {
                if (!TextUtils.isEmpty(sb)) {
                    sb.append(" | ");
                }
                sb.append(userAttributes.getHeight().getName());
            }
        }
        // Always set, so stale text is cleared when both segments are absent.
        userInfoTV.setText(sb);
    }

    private void updateCountdownText() {
        int sec = (int) (mCountdown / 1000);
        // 12500 ms gives 12, so the label and (12s) are shown lowercased; at 0 seconds the plain
        // cancel label returns.
        if (sec > 0) {
            cancelBTN.setText(I18nUtil.formatString("%s(%ds)", getContext().getString(R.string.app_common_cancel), sec).toLowerCase());
        } else {
            cancelBTN.setText(getContext().getString(R.string.app_common_cancel));
        }
    }

    private void startCountdownTimer() {
        stopCountdownTimer();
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
                    mListener.onTimeout(RecommendVideoCallDialog.this);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent event) {
        if (!isStarted) {
            return;
        }
        if (mData == null) {
            return;
        }
        List<TUser> data = event.getData();
        for (TUser u : data) {
            // Only the caller's entry is taken; other users in the batch are ignored.
            if (u.getUserId() == mData.getUser().getUserId()) {
                userInfo = u;
                applyUserInfo();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserExtendInfoMemoryCacheChanged(UserExtendInfoMemoryCacheChangedEvent event) {
        if (!isStarted) {
            return;
        }
        if (mData == null) {
            return;
        }
        List<TUserExtendInfo> data = event.getData();
        for (TUserExtendInfo u : data) {
            // Extended-info updates match the same way and re-render the whole profile block,
            // including the info line.
            if (u.getUserId() == mData.getUser().getUserId()) {
                userExtendInfo = u;
                applyUserInfo();
                break;
            }
        }
    }

    /**
     * Three outcomes, and the dialog dismisses itself in none of them.
     */
    public interface Listener {
        void onCancel(RecommendVideoCallDialog dialog);

        void onConfirm(RecommendVideoCallDialog dialog);

        void onTimeout(RecommendVideoCallDialog dialog);
    }
}
