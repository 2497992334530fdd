/*
 * Shows a level-up notice for a user, picking the frame image and message template by the type
 * argument. The avatar, title and formatted level message are bound when the view is created.
 * While the dialog is started, a background aperture image spins without end. onStart builds the
 * rotation animator, or reuses it, and onStop cancels it and drops it, so each start/stop cycle
 * after a stop gets a new animator.
 */
package com.evdarex.sliao.ui.user.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;

public class UserUpLevelDialog extends BaseDialog {

    /**
     * 0 selects the wealth frame and text, and 1 the charm frame and text. Any other value leaves
     * both views as the layout defines them.
     */
    private final int type;
    private final int level;
    private final String title;
    private final TUser user;
    private ImageView dialogApertureIV;
    private ImageView userAvatarIV;
    private ImageView userFrameIV;
    private TextView userTitleTV;
    private TextView levelDescTV;
    /**
     * Rotation animator for the aperture image. It is null whenever no animation is running, and
     * both the end listener and onStop set it back to null.
     */
    private ObjectAnimator rechargeBgAnimator;

    /**
     * @param type 0——财富升级、1——魅力升级
     */
    public UserUpLevelDialog(@NonNull Activity activity, int type, TUser user, int level, String title) {
        super(activity);
        this.type = type;
        this.user = user;
        this.level = level;
        this.title = title;
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        dialogApertureIV = findViewById(R.id.iv_dialog_aperture);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userFrameIV = findViewById(R.id.iv_user_frame);
        userTitleTV = findViewById(R.id.tv_user_title);
        levelDescTV = findViewById(R.id.tv_level_desc);

        ImageUtil.getInstance().loadAvatar(getContext(), user.getPortrait(), userAvatarIV, null);
        userTitleTV.setText(title);
        // Both templates receive level, then title, so each string's placeholders must take those
        // two arguments in that order. For example, level 5 and title T fill the first and second
        // placeholders.
        switch (type) {
            case 0:
                userFrameIV.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_wealth);
                levelDescTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_level_up_wealth), level, title));
                break;
            case 1:
                userFrameIV.setImageResource(R.mipmap.app_user_up_level_dialog_avatar_frame_charm);
                levelDescTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_user_level_up_charm), level, title));
                break;
        }
    }

    private void playGiftAnimation() {
        if (rechargeBgAnimator == null) {
            // One full 0 to 360 degree turn every 4000 ms, with linear timing and infinite RESTART
            // repeats. The image turns at a steady 90 degrees per second with no easing at the
            // wrap point.
            rechargeBgAnimator = ObjectAnimator.ofFloat(dialogApertureIV, "rotation", 0, 360);
            rechargeBgAnimator.setInterpolator(new LinearInterpolator());
            rechargeBgAnimator.setDuration(4000);
            rechargeBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rechargeBgAnimator.setRepeatMode(ValueAnimator.RESTART);
            // With infinite repeats, the end callback fires only after cancel or end. It clears
            // the field so the next playGiftAnimation builds a new animator.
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

        playGiftAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The null check is needed because this dialog may stop before any animator was built.
        // Cancelling also fires the end listener, which clears the same field.
        if (rechargeBgAnimator != null) {
            rechargeBgAnimator.cancel();
            rechargeBgAnimator = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_up_level;
    }
}
