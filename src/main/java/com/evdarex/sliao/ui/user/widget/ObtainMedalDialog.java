/*
 * Displays a medal-award dialog with the medal's icon loaded from the bean and a formatted line
 * naming the medal. An aperture image behind them spins continuously while the dialog is started.
 * The rotation animator is created lazily in onStart, then cancelled and dropped in onStop, so
 * each showing builds a fresh one.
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

import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.moliao.user.medal.beans.ConfigBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;

public class ObtainMedalDialog extends BaseDialog {
    private ConfigBean.MedalBean medalBean;
    private ImageView dialogApertureIV;
    private ImageView medalIconIV;
    private TextView medalDescTV;
    private TextView stateTV;

    private ObjectAnimator rechargeBgAnimator;
    private boolean isSelf;

    public ObtainMedalDialog(Activity activity, ConfigBean.MedalBean medalBean) {
        super(activity);
        this.medalBean = medalBean;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        dialogApertureIV = findViewById(R.id.iv_dialog_aperture);
        medalIconIV = findViewById(R.id.iv_user_medal_icon);
        medalDescTV = findViewById(R.id.tv_medal_desc);

        ImageUtil.getInstance().loadImage(getContext(), medalBean.getIcon(), medalIconIV, 0, null);
        medalDescTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_obtain_medal_tip), medalBean.getName()));
    }

    private void playGiftAnimation() {
        if (rechargeBgAnimator == null) {
            // One full turn every 4 seconds at constant speed, restarting from 0 degrees without
            // end, so it stops only when cancelled.
            rechargeBgAnimator = ObjectAnimator.ofFloat(dialogApertureIV, "rotation", 0f, 360f);
            rechargeBgAnimator.setInterpolator(new LinearInterpolator());
            rechargeBgAnimator.setDuration(4000L);
            rechargeBgAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rechargeBgAnimator.setRepeatMode(ValueAnimator.RESTART);
            // Clears the field when the animator ends, which on Android also happens after cancel,
            // so the next start builds a new animator.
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
        if (rechargeBgAnimator != null) {
            // Cancelling also runs the end callback above; the field is nulled here as well so the
            // next onStart rebuilds it.
            rechargeBgAnimator.cancel();
            rechargeBgAnimator = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_user_obtain_medal;
    }
}
