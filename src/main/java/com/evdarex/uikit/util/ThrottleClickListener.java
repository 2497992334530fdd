/*
 * Click listener that passes a click to onThrottleClick only when more than getThrottleTime()
 * milliseconds, 1000 by default, have passed since the last accepted click on that view.
 */
package com.evdarex.uikit.util;

import android.view.View;

import java.util.WeakHashMap;

public interface ThrottleClickListener extends View.OnClickListener {
    WeakHashMap<View, Long> LAST_CLICK_TIME_MAP = new WeakHashMap<>();
    @Override
    default void onClick(View v) {
        Long lastClickTime = LAST_CLICK_TIME_MAP.get(v);
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long currentClickTime = System.currentTimeMillis();
        // Strictly greater: after an accepted click at 5000 ms, a click at 6000 ms is dropped and
        // does not reset the time.
        if ((currentClickTime - lastClickTime) > getThrottleTime()) {
            LAST_CLICK_TIME_MAP.put(v, currentClickTime);
            onThrottleClick(v);
        }

    }

    default int getThrottleTime() {
        return 1000;
    }

    void onThrottleClick(View v);
}
