/*
 * Loading overlay that delays showing its content. Each onStart hides the root view and starts a
 * 500 ms CountDownTimer whose onFinish shows it. onStop cancels the timer, so a dialog dismissed
 * within 500 ms never shows its content. The window is full screen, undimmed, without animation
 * and cannot be cancelled.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.evdarex.uikit.R;

public class CommonLoadingDialog
        extends KeepStatusDialog {
    private FrameLayout rootFL;
    /**
     * Created on the first start and reused; stopTimer cancels it without dropping it, so later
     * starts restart the same timer.
     */
    private CountDownTimer mTimer;

    public CommonLoadingDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_popup_loading;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        final Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCancelable(false);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // onViewCreated runs during onCreate, before onStart, so rootFL is set by the time hideUI
        // is called.
        rootFL = findViewById(R.id.fl_root);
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
    protected void onStart() {
        super.onStart();
        // Hiding on every start also resets a dialog that is shown again after being visible.
        hideUI();
        startTimer();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopTimer();
    }

    private void hideUI() {
        rootFL.setVisibility(View.GONE);
    }

    private void showUI() {
        rootFL.setVisibility(View.VISIBLE);
    }

    // Show the loading UI only after a short delay
    private void startTimer() {
        stopTimer();
        if (mTimer == null) {
            mTimer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    showUI();
                }
            };
        }
        mTimer.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
