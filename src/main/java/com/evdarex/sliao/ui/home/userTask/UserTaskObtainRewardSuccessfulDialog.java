/*
 * Shows the reward-received dialog: once the layout is inflated it fills in the amount and, for
 * some coin types, swaps the title, background and icon images. Each time the dialog starts it may
 * play an opening sound and starts an endless rotation of the background image. When it stops it
 * stops that sound and cancels the rotation. soundId and rechargeBgAnimator carry state between
 * onStart and onStop, and onStop resets both so the next onStart begins fresh.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IAudioPlayer;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;

public class UserTaskObtainRewardSuccessfulDialog extends BaseDialog {

    private ImageView bgIV;//背景图片
    private ImageView coinsTitleIV;//标题
    private ImageView coinsCionIV;//金币图标
    private TextView rewardNumTV;//金额
    /**
     * Selects the branch in onViewCreated. Values other than 0, 1 and 2 leave the text and images
     * as the layout defines them.
     */
    private final int coinType;
    private final double rewardNum;

    private ObjectAnimator rechargeBgAnimator;

    /**
     * Zero means no sound is playing. It is set only when IAudioPlayer returns a sound id and is
     * cleared in onStop.
     */
    private int soundId;

    public UserTaskObtainRewardSuccessfulDialog(Activity activity,int coinType,double rewardNum) {
        super(activity);
        this.coinType=coinType;
        this.rewardNum=rewardNum;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_task_obtain_reward_successful;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        bgIV=findViewById(R.id.iv_bg);
        coinsTitleIV=findViewById(R.id.iv_coins_title);
        coinsCionIV=findViewById(R.id.iv_coins_cion);
        rewardNumTV=findViewById(R.id.tv_reward);
        // Case 2 sets only the text and keeps the layout's default images. Cases 1 and 2 cast the
        // amount to long, so 12.7 is shown as 12. Case 0 passes the double unchanged, so a format
        // string in that resource can show the fraction.
        switch (coinType){
            case 2:
                rewardNumTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_task_obtain_reward_liao),(long) rewardNum));
                break;
            case 1://钻石
                rewardNumTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_task_obtain_reward_zhuanshi),(long) rewardNum));
                coinsTitleIV.setImageResource(R.mipmap.app_user_obtain_reward_succeful_title_zhuan);
                bgIV.setImageResource(R.mipmap.app_user_obtain_reward_succeful_bg_zhuan);
                coinsCionIV.setImageResource(R.mipmap.app_user_obtain_reward_succeful_icon_zhuan);
                break;
            case 0://人民币
                rewardNumTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_task_obtain_reward_rmb),rewardNum));
                coinsTitleIV.setImageResource(R.mipmap.app_user_obtain_reward_succeful_title_liao);
                bgIV.setImageResource(R.mipmap.app_user_obtain_reward_succeful_bg_liao);
                coinsCionIV.setImageResource(R.mipmap.app_user_obtain_reward_succeful_icon_liao);
                break;
        }
    }
    /**
     * Creates the rotation lazily and reuses it across starts. One turn is 0 to 360 degrees in
     * 4000 ms at constant speed, repeated without end.
     */
    private void playGiftAnimation() {
        if (rechargeBgAnimator == null) {
            rechargeBgAnimator = ObjectAnimator.ofFloat(bgIV, "rotation", 0, 360);
            rechargeBgAnimator.setInterpolator(new LinearInterpolator());
            rechargeBgAnimator.setDuration(4 * 1000);
            rechargeBgAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rechargeBgAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // An infinite animator ends only when it is cancelled, so this runs after cancel() and
            // drops the reference.
            rechargeBgAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rechargeBgAnimator = null;
                }
            });
        }
        rechargeBgAnimator.start();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The soundId check keeps a second onStart from stacking a second sound while one is
        // tracked. The sound plays only when the message-sound setting is on.
        if (soundId == 0 && NotifyRepository.getInstance().isMessageSoundOpen()) {
            String filePath = CentralHub.getService(IDyResourceHelper.class).downloadIfNot("sounds/open_packet.mp3");
            // An empty or null path skips playback and leaves soundId at 0, so the next onStart
            // tries again.
            if (!TextUtils.isEmpty(filePath)) {
                soundId = CentralHub.getService(IAudioPlayer.class).playSound(filePath, false);
            }
        }
        playGiftAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The id is reset after stopping, so a later onStop does not stop it a second time.
        if (soundId != 0) {
            CentralHub.getService(IAudioPlayer.class).stopSound(soundId);
            soundId = 0;
        }
        if (rechargeBgAnimator != null) {
            rechargeBgAnimator.cancel();
            rechargeBgAnimator = null;
        }
    }
}
