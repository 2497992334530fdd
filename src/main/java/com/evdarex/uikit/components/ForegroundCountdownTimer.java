/*
 * Countdown that only runs while the app is in the foreground. start registers an app status
 * listener. Going to the background stops the inner CountDownTimer and adds the elapsed whole
 * intervals to mSpendTime, and returning to the foreground starts a new timer for the remaining
 * time. onFinish and cancel unregister the listener.
 */
package com.evdarex.uikit.components;

import android.app.Activity;
import android.os.CountDownTimer;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

public abstract class ForegroundCountdownTimer {
    private final Utils.OnAppStatusChangedListener mAppStatusListener = new Utils.OnAppStatusChangedListener() {
        @Override
        public void onForeground(Activity activity) {
            // Example: 10000 ms in total with 2000 spent restarts at 8000 ms; startTimer resets
            // mStartTime, so the next background span is measured from here.
            startTimer(mMillisInFuture - mSpendTime, mCountdownInterval);
        }

        @Override
        public void onBackground(Activity activity) {
            // Elapsed time is cut down to whole intervals. Example: an interval of 1000 and 2500
            // ms elapsed give 2500 / 1000 * 1000 = 2000, so the partial tick is counted again
            // after resuming.
            mSpendTime += (System.currentTimeMillis() - mStartTime) / mCountdownInterval * mCountdownInterval;
            stopTimer();
        }
    };
    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private CountDownTimer mTimer;
    private long mStartTime;
    private long mSpendTime;

    public ForegroundCountdownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized ForegroundCountdownTimer start() {
        cancel();
        mSpendTime = 0;
        // When started in the background, no timer runs until the listener's onForeground.
        if (AppUtils.isAppForeground()) {
            startTimer(mMillisInFuture, mCountdownInterval);
        }
        AppUtils.registerAppStatusChangedListener(mAppStatusListener);
        return this;
    }

    public final synchronized void cancel() {
        stopTimer();
        AppUtils.unregisterAppStatusChangedListener(mAppStatusListener);
    }

    private void startTimer(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                ForegroundCountdownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                AppUtils.unregisterAppStatusChangedListener(mAppStatusListener);
                ForegroundCountdownTimer.this.onFinish();
            }
        };
        mTimer.start();
        mStartTime = System.currentTimeMillis();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
