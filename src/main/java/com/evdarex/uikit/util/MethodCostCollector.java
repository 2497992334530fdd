/*
 * Measures elapsed wall-clock milliseconds between paired start and end calls on a lazily created
 * singleton. A stack of start times lets pairs nest, with each end matching the latest start.
 */
package com.evdarex.uikit.util;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;

import java.util.Stack;

public class MethodCostCollector {
    private static final String TAG = "MethodCostCollector";

    private final Stack<Long> mStartTimes = new Stack<>();

    private boolean mEnabled = true;

    private final ILogger mLogger;

    private MethodCostCollector() {
        mLogger = CentralHub.getService(ILogger.class);
    }

    private static MethodCostCollector sInstance;

    public static MethodCostCollector getInstance() {
        if (sInstance == null) {
            sInstance = new MethodCostCollector();
        }

        return sInstance;
    }

    /**
     * 开始标记
     */
    public void start() {
        if (!mEnabled) {
            return;
        }

        mStartTimes.push(System.currentTimeMillis());
    }

    /**
     * 终止标记
     *
     * @return 开销时长（ms）
     */
    public long end() {
        if (!mEnabled) {
            return -1;
        }

        if (mStartTimes.isEmpty()) {
            // An end without a matching start logs a stack trace and disables collection for good;
            // after that, start records nothing and end returns -1.
            mLogger.e(TAG, "StartTime stack is empty.Will stop collect cost.", new Throwable());
            mEnabled = false;
            return -1;
        } else {
            // Starts at 1000 and 1200, then ends at 1250 and 1300, return 50 and then 300.
            return System.currentTimeMillis() - mStartTimes.pop();
        }
    }
}
