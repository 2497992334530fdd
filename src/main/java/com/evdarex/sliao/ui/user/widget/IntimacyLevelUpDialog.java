/*
 * Shows a one-shot celebration when intimacy with another user reaches a new level. A GIF plays
 * once while the level number and a line naming the other user fade in. When the GIF's single loop
 * ends, the content block shrinks and slides toward the title area, then the dialog dismisses
 * itself. The level comes from the locally cached level config by the stored intimacy value, and
 * the name comes from the user repository. Starting the dialog plays the sequence and subscribes
 * to user-info cache events so the name can refresh; stopping cancels both animations and
 * unsubscribes.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoMemoryCacheChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean;
import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseEffectDialog;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 亲密度升级弹窗
 */
public class IntimacyLevelUpDialog extends BaseEffectDialog {
    /**
     * Supplies both the other user's id and the raw intimacy value; setIntimacy replaces it and
     * re-renders.
     */
    private TUserIntimacyInfo intimacy;//亲密度信息

    private FrameLayout contentFL;
    private GifImageView effectGIV;
    private GifDrawable effectDrawable;
    private TextView levelTV;
    private TextView infoTV;

    private AnimatorSet enterAnimator;
    private AnimatorSet exitAnimator;
    /**
     * Set just before the exit animator is cancelled so its end callback, which Android also fires
     * on cancel, skips the dismiss; cleared before each real start.
     */
    private boolean isExitAnimationCanceled;

    public IntimacyLevelUpDialog(Activity activity, TUserIntimacyInfo intimacy) {
        super(activity);
        this.intimacy = intimacy;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        contentFL = findViewById(R.id.fl_content);
        effectGIV = findViewById(R.id.giv_effect);
        levelTV = findViewById(R.id.tv_level);
        infoTV = findViewById(R.id.tv_info);

        Drawable drawable = effectGIV.getDrawable();
        if (drawable instanceof GifDrawable) {
            //禁用循环
            effectDrawable = (GifDrawable) drawable;
            // A single loop makes the listener below fire once per play, and that is what starts
            // the exit animation; stopping and seeking to frame 0 keeps the GIF still until
            // onStart plays it.
            effectDrawable.setLoopCount(1);
            effectDrawable.stop();
            effectDrawable.seekTo(0);

            effectDrawable.addAnimationListener(loopNumber -> playExitAnimation());
        }

        // Runs before onStart, so both texts already hold their values when the enter animation
        // fades them in.
        updateIntimacy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startAnimation();
        UserRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopAnimation();
        UserRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_intimacy_level_up;
    }

    public void setIntimacy(TUserIntimacyInfo intimacy) {
        this.intimacy = intimacy;
        updateIntimacy();
        // When the dialog is hidden, the new content waits for onStart to play; when it is
        // visible, the whole sequence restarts from the first GIF frame.
        if (isShowing()) {
            startAnimation();
        }
    }

    /**
     * Maps the raw intimacy value to a level through the locally cached config; returns 0 when no
     * config is cached or no level matches the value.
     */
    private int getIntimacyLevel() {
        int level = 0;
        LevelConfigBean levelConfigBean = MoLiaoRepository.getInstance().getIntimacyLevelConfigFromLocal();
        if (levelConfigBean != null) {
            LevelConfigBean.LevelBean levelBean = levelConfigBean.getLevelByIntimacy(intimacy.getIntimacy());
            if (levelBean != null) {
                level = levelBean.getLevel();
            }
        }
        return level;
    }

    private void updateIntimacy() {
        int level = getIntimacyLevel();

        levelTV.setText(String.valueOf(level));

        long userId = intimacy.getUserId();
        // Only one id is requested, so index 0 is this user's entry; when that entry is null,
        // updateInfo renders nothing and the cache-change handler can fill the text later.
        List<TUser> users = UserRepository.getInstance().getUserInfosNullable(Collections.singletonList(userId));
        updateInfo(users.get(0), level);
    }

    private void updateInfo(TUser user, int level) {
        if (user == null) {
            return;
        }

        // Names longer than 8 characters keep their first 7 and gain an ellipsis, so a 9-character
        // name ABCDEFGHI becomes ABCDEFG..., while an 8-character name is shown whole.
        String name = user.getShowName() == null ? "" : user.getShowName();
        if (name.length() > 8) {
            StringBuilder builder = new StringBuilder(name.substring(0, 7));
            builder.append("...");
            name = builder.toString();
        }

        infoTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_intimacy_level_up_info), name, level));
    }

    private void startAnimation() {
        stopAnimation();
        playEnterAnimation();
    }

    private void stopAnimation() {
        stopEnterAnimation();
        stopExitAnimation();
    }

    private void playEnterAnimation() {
        // Rewinds the GIF to frame 0 and cancels any running fade, so a restart always begins from
        // the first frame.
        stopEnterAnimation();
        effectDrawable.start();

        // Clears the position and scale left behind by an earlier exit animation, and hides both
        // texts so the fade starts from invisible.
        contentFL.setTranslationY(0);
        contentFL.setScaleX(1);
        contentFL.setScaleY(1);
        levelTV.setAlpha(0);
        infoTV.setAlpha(0);

        if (enterAnimator == null) {
            ObjectAnimator levelAnimator = ObjectAnimator.ofFloat(levelTV, "alpha", 0, 1).setDuration(300);
            ObjectAnimator infoAnimator = ObjectAnimator.ofFloat(infoTV, "alpha", 0, 1).setDuration(300);

            enterAnimator = new AnimatorSet();
            // Both texts fade from 0 to 1 together over 300 ms after a 200 ms delay, so they are
            // fully visible 500 ms after start; the set is built once and reused.
            enterAnimator
                    .play(levelAnimator)
                    .with(infoAnimator)
                    .after(200);
        }
        enterAnimator.start();
    }

    private void stopEnterAnimation() {
        effectDrawable.stop();
        effectDrawable.seekTo(0);

        if (enterAnimator != null) {
            enterAnimator.cancel();
        }
    }

    private void playExitAnimation() {
        stopExitAnimation();

        if (exitAnimator == null) {
            // Translation that moves the content's centre to the vertical centre of the title bar
            // under the status bar. With a 60 px status bar, an 88 px title, content top 500 and
            // height 400, toPosY = 60 + 44 - 500 - 200 = -596. It is computed only when the set is
            // first built.
            float toPosY = ImmersionBar.getStatusBarHeight(mActivity)
                    + getContext().getResources().getDimensionPixelSize(com.dalratro.live.R.dimen.page_title_height) / 2.0f
                    - contentFL.getTop() - contentFL.getHeight() / 2.0f;

            ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(contentFL, "translationY", 0, toPosY).setDuration(500);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(contentFL, "scaleX", 1, 0).setDuration(500);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(contentFL, "scaleY", 1, 0).setDuration(500);

            exitAnimator = new AnimatorSet();
            exitAnimator.playTogether(
                    translateYAnimator,
                    scaleXAnimator,
                    scaleYAnimator
            );
            exitAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Dismisses only after a run that completed, and only while the host activity
                    // is not destroyed.
                    if (isExitAnimationCanceled) {
                        return;
                    }
                    if (!mActivity.isDestroyed()) {
                        dismiss();
                    }
                }
            });
        }
        isExitAnimationCanceled = false;
        exitAnimator.start();
    }

    private void stopExitAnimation() {
        if (exitAnimator != null) {
            isExitAnimationCanceled = true;
            exitAnimator.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoMemoryCacheChanged(UserInfoMemoryCacheChangedEvent e) {
        List<TUser> users = e.getData();
        for (TUser user : users) {
            // Uses only the first entry for this dialog's user and recomputes the level from the
            // current intimacy.
            if (user.getUserId() == intimacy.getUserId()) {
                updateInfo(user, getIntimacyLevel());
                break;
            }
        }
    }
}
