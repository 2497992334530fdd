/*
 * Shows a full-screen, non-cancelable incoming recommended video request with both users' avatars,
 * a seconds countdown and a looping six-dot fade animation. setData supplies the data, but views
 * are filled only while started, so both setData and onStart call applyData and whichever comes
 * last renders. onStart begins a looping sound, vibration, the animation and two event-bus
 * subscriptions, and onStop undoes all of them and cancels the countdown. When the countdown ends,
 * the Listener's onTimeout receives this dialog; the dialog never dismisses itself.
 */
package com.evdarex.sliao.ui.call.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.VibrateUtils;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendVideoApplyDialog extends BaseDialog {
    private final View[] potViews = new View[6];
    /**
     * Six white shades from opaque to nearly transparent, one per dot; updatePotColor rotates them
     * across potViews, so both arrays must keep the same length.
     */
    private final int[] potColors = new int[]{
            0xFFFFFFFF,
            0xCCFFFFFF,
            0xB8FFFFFF,
            0x8FFFFFFF,
            0x57FFFFFF,
            0x2BFFFFFF,
    };
    private ImageView bgIV;
    private ImageView avatarLeftIV;
    private ImageView avatarRightIV;
    private TextView countdownTV;
    private TextView tipTV;
    private boolean isStarted = false;
    /**
     * Remaining time in milliseconds, overwritten on each timer tick and read by
     * updateCountdownText.
     */
    private long mCountdown;//time
    private CountDownTimer mCountDownTimer;
    /**
     * Animation step in milliseconds, also the divisor that turns elapsed time into a color
     * offset.
     */
    private final long mInterval = 200;//time
    private CountDownTimer mAnimationTimer;
    /**
     * Handle returned by playResSound; 0 means nothing is playing and is restored after stopSound.
     */
    private int voiceSession;
    private TUser userInfo;
    private TUser selfInfo;
    private MoLiaoRecommendCallOrderReceivedEvent mData;
    private Listener mListener;

    public RecommendVideoApplyDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        bgIV = findViewById(R.id.iv_bg);
        avatarLeftIV = findViewById(R.id.iv_avatar_left);
        avatarRightIV = findViewById(R.id.iv_avatar_right);
        countdownTV = findViewById(R.id.tv_countdown);
        tipTV = findViewById(R.id.tv_tip);
        potViews[0] = findViewById(R.id.vw_pot_00);
        potViews[1] = findViewById(R.id.vw_pot_01);
        potViews[2] = findViewById(R.id.vw_pot_02);
        potViews[3] = findViewById(R.id.vw_pot_03);
        potViews[4] = findViewById(R.id.vw_pot_04);
        potViews[5] = findViewById(R.id.vw_pot_05);
        setCancelable(false);
    }

    @Override
    protected float getDimAmount() {
        // Full dimming blacks out whatever lies behind the dialog.
        return 1f;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowAnimations() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_recommend_video_apply;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    public void setData(MoLiaoRecommendCallOrderReceivedEvent data) {
        mData = data;
        applyData();
    }

    public MoLiaoRecommendCallOrderReceivedEvent getData() {
        return mData;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        voiceSession = CentralHub.getService(IAudioPlayer.class).playResSound(R.raw.app_sound_call_direct_bg, true);
        // Durations alternate wait and vibrate in milliseconds, starting with no delay; repeat
        // index 1 loops from the first 1000 ms vibration until VibrateUtils.cancel in onStop.
        VibrateUtils.vibrate(new long[]{0, 1000, 1000, 2000, 2000, 1000}, 1);
        startAnimation();
        // Renders data that setData stored before the dialog started, when applyData returned
        // early.
        applyData();
        // Subscriptions last only from onStart to onStop, matching the unregister calls there.
        SelfRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
        // Skips stopSound when no session is active, and resetting to 0 keeps a repeated onStop
        // from stopping it twice.
        if (voiceSession != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(voiceSession);
            voiceSession = 0;
        }
        VibrateUtils.cancel();
        stopAnimation();
        stopCountdownTimer();
        SelfRepository.getInstance().getEventBus().unregister(this);
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    private void applyData() {
        // These guards let setData and onStart call this in either order; views fill only once
        // both have happened.
        if (!isStarted) {
            return;
        }
        if (mData == null) {
            return;
        }
        selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        applySelfInfo();
        // The repository entry for the requesting user may be null; applyUserInfo then skips it
        // until a cache event supplies the user.
        List<TUser> retList = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(mData.getUser().getUserId()));
        userInfo = retList.get(0);
        applyUserInfo();
        // Used as milliseconds by the timer, e.g. 30000 shows 30s and fires onTimeout after about
        // thirty seconds.
        mCountdown = mData.getCountdown();
        updateCountdownText();
        startCountdownTimer();
    }

    private void applySelfInfo() {
        if (selfInfo == null) {
            return;
        }
        ImageUtil.getInstance().loadAvatar(getContext(), selfInfo.getPortrait(), avatarRightIV, null);
    }

    private void applyUserInfo() {
        if (userInfo == null) {
            return;
        }
        // The same portrait appears blurred as the full background and unblurred as the left
        // avatar.
        ImageUtil.getInstance().loadImageBlur(getContext(), userInfo.getPortrait(), bgIV, 4, 8, null);
        ImageUtil.getInstance().loadAvatar(getContext(), userInfo.getPortrait(), avatarLeftIV, null);
    }

    private void startCountdownTimer() {
        // Cancels any running countdown first, so repeated applyData calls never leave two timers
        // that both call onTimeout.
        stopCountdownTimer();
        mCountDownTimer = new CountDownTimer(mCountdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountdown = millisUntilFinished;
                updateCountdownText();
            }

            @Override
            public void onFinish() {
                // Forced to 0 because the last onTick can leave up to a second on the display.
                mCountdown = 0;
                updateCountdownText();
                if (mListener != null) {
                    mListener.onTimeout(RecommendVideoApplyDialog.this);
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

    private void updateCountdownText() {
        // Integer division truncates, so 5999 ms shows as 5s.
        int sec = (int) (mCountdown / 1000);
        countdownTV.setText(I18nUtil.formatString("%ds", sec));
        // The tip resource is a format string that takes the same seconds value.
        tipTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_recommend_video_apply_tip), sec));
    }

    private void startAnimation() {
        stopAnimation();
        // The timer is built once and restarted on later onStart calls; stopAnimation only cancels
        // it.
        if (mAnimationTimer == null) {
            // A duration of Long.MAX_VALUE never runs out in practice, so onFinish is left empty.
            mAnimationTimer = new CountDownTimer(Long.MAX_VALUE, mInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed time since start: after 1400 ms the step is 7, so dot 0 shows color
                    // 7 % 6 = 1.
                    long time = Long.MAX_VALUE - millisUntilFinished;
                    int step = (int) (time / mInterval);
                    updatePotColor(step);
                }

                @Override
                public void onFinish() {

                }
            };
        }
        mAnimationTimer.start();
    }

    private void stopAnimation() {
        if (mAnimationTimer != null) {
            mAnimationTimer.cancel();
        }
        // Restores the unrotated order, with the brightest shade on dot 0.
        updatePotColor(0);
    }

    private void updatePotColor(int offset) {
        for (int i = 0, length = potViews.length; i < length; ++i) {
            // On each step every dot takes the color the next dot had, so the gradient travels
            // toward dot 0 and wraps around through the modulo.
            potViews[i].setBackgroundColor(potColors[(offset + i) % potColors.length]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        if (!isStarted) {
            return;
        }
        if (mData == null) {
            return;
        }
        // Redraws the right avatar whenever the user's own profile changes while the dialog is
        // shown.
        selfInfo = event.getData();
        applySelfInfo();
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
            // Only the requesting user's entry matters; other users in the batch are ignored.
            if (u.getUserId() == mData.getUser().getUserId()) {
                userInfo = u;
                applyUserInfo();
                break;
            }
        }
    }

    /**
     * Reports only the timeout; what happens to the dialog is up to the implementer.
     */
    public interface Listener {
        void onTimeout(RecommendVideoApplyDialog dialog);
    }
}
