/*
 * mScheduled marks a pending post of mWrapper. schedule posts only when it is false, and mWrapper
 * clears it just before running the runnable on the main looper.
 */
package com.evdarex.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable on the main thread a fixed delay after schedule. Calls of schedule while a run
 * is pending join that run, so a burst of calls gives a single run; cancel drops the pending run.
 */
public class ScheduleTask {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRunnable;
    private final long mDelayMillis;
    private boolean mScheduled;

    private final Runnable mWrapper = new Runnable() {
        @Override
        public void run() {
            // Cleared before the run, so the runnable may call schedule again to queue a fresh
            // run.
            mScheduled = false;
            mRunnable.run();
        }
    };

    public ScheduleTask(Runnable runnable, long delayMillis) {
        mRunnable = runnable;
        mDelayMillis = delayMillis;
    }

    public void schedule() {
        if (mScheduled) {
            return;
        }
        mScheduled = true;
        mHandler.postDelayed(mWrapper, mDelayMillis);
    }

    public void cancel() {
        mScheduled = false;
        // Removes every pending post of mWrapper.
        mHandler.removeCallbacks(mWrapper);
    }
}
