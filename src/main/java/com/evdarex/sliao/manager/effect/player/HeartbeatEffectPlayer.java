/*
 * Shows a full-screen translucent dialog with the gift icon loaded into it, and scales the heart
 * image up and back around its centre. When the animation ends, the dialog is dismissed and
 * completedCallback runs once. stop() dismisses the dialog early, and then the callback never
 * runs.
 */
package com.evdarex.sliao.manager.effect.player;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectManager;
import com.evdarex.uikit.util.ImageUtil;

/**
 * The heartbeat gift effect: the gift's icon over a beating heart, shown over the activity for
 * two beats.
 */
public class HeartbeatEffectPlayer implements EffectManager.IEffectPlayer {
    /**
     * One beat is a grow followed by a shrink, and each half takes BEAT_DURATION / 2 = 300 ms.
     */
    private static final long BEAT_DURATION = 600;

    private final String giftIconUrl;
    private Dialog mDialog;

    public HeartbeatEffectPlayer(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    @Override
    public void play(Activity activity, Runnable completedCallback) {
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = View.inflate(activity, R.layout.app_dialog_effect_heartbeat, null);
        ImageUtil.getInstance().loadImage(activity, giftIconUrl, (ImageView) view.findViewById(R.id.iv_gift), 0, null);
        mDialog.setContentView(view);
        // The back key cannot close the dialog, so it closes only through dismiss().
        mDialog.setCancelable(false);
        mDialog.show();

        ScaleAnimation beat = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        beat.setDuration(BEAT_DURATION / 2);
        beat.setRepeatMode(Animation.REVERSE);
        // Three repeats with REVERSE give four 300 ms runs (grow, shrink, grow, shrink), which is
        // two beats in 1200 ms before onAnimationEnd.
        beat.setRepeatCount(3);
        beat.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A stopped effect has no dialog any more and reports nothing.
                if (mDialog != null) {
                    dismiss();
                    completedCallback.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.findViewById(R.id.iv_heart).startAnimation(beat);
    }

    @Override
    public void stop() {
        dismiss();
    }

    private void dismiss() {
        if (mDialog != null) {
            // The field is cleared before dismissing, so a second dismiss or a later
            // onAnimationEnd sees no dialog and does nothing.
            Dialog dialog = mDialog;
            mDialog = null;
            dialog.dismiss();
        }
    }
}
