/*
 * Shows a translucent, non-cancelable dialog holding an SVGAImageView set to one loop, then
 * decodes the file at svgaFilePath and starts playback when decoding completes. The effect can end
 * three ways: the animation finishes, decoding fails or the file is missing. Each of these goes
 * through finish(), which releases the view and dialog and then runs the stored callback once.
 * stop() drops the callback first, so the release that follows reports nothing.
 */
package com.evdarex.sliao.manager.effect.player;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Plays an SVGA file once over the activity; a file that cannot be read or parsed ends the effect
 * at once.
 */
public class SVGAEffectPlayer implements EffectManager.IEffectPlayer {
    private final String svgaFilePath;
    private Dialog mDialog;
    private SVGAImageView mSVGAImageView;
    /**
     * Taken and cleared in finish(), so the callback runs at most once however many end events
     * arrive.
     */
    private Runnable mCompletedCallback;

    public SVGAEffectPlayer(String svgaFilePath) {
        this.svgaFilePath = svgaFilePath;
    }

    @Override
    public void play(Activity activity, Runnable completedCallback) {
        mCompletedCallback = completedCallback;
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        View view = View.inflate(activity, R.layout.app_dialog_effect_svga, null);
        mSVGAImageView = view.findViewById(R.id.svga_iv_effect);
        mSVGAImageView.setLoops(1);
        mSVGAImageView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                finish();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        mDialog.show();
        try {
            SVGAParser.Companion.shareParser().decodeFromInputStream(new FileInputStream(svgaFilePath), svgaFilePath,
                    new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // A stop() or an error before decoding completes has already set
                            // mSVGAImageView to null, so a late result is dropped instead of
                            // played on a closed dialog.
                            if (mSVGAImageView != null) {
                                mSVGAImageView.setVideoItem(videoItem);
                                mSVGAImageView.startAnimation();
                            }
                        }

                        @Override
                        public void onError() {
                            finish();
                        }
                    }, true, null, svgaFilePath);
        } catch (FileNotFoundException e) {
            // A missing file ends the effect the same way a decode error does, so the caller is
            // never left waiting for a callback.
            finish();
        }
    }

    @Override
    public void stop() {
        mCompletedCallback = null;
        release();
    }

    private void finish() {
        // The callback is read and cleared first and run only after release, so the caller is told
        // after the dialog is already gone.
        Runnable callback = mCompletedCallback;
        mCompletedCallback = null;
        release();
        if (callback != null) {
            callback.run();
        }
    }

    private void release() {
        if (mSVGAImageView != null) {
            // The callback is removed before stopAnimation, so no event from the stopped view
            // reaches finish().
            SVGAImageView imageView = mSVGAImageView;
            mSVGAImageView = null;
            imageView.setCallback(null);
            imageView.stopAnimation();
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
