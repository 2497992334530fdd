/*
 * Item click listener for BaseQuickAdapter that forwards to onThrottleItemClickListener only when
 * more than getThrottleTime() milliseconds have passed since the last accepted click on the same
 * item view.
 */
package com.evdarex.uikit.util;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.WeakHashMap;

public interface ThrottleOnItemClickListener extends OnItemClickListener {
    /**
     * Shared by every implementer as an interface constant; weak keys let discarded views drop
     * out.
     */
    WeakHashMap<View, Long> LAST_CLICK_TIME_MAP = new WeakHashMap<>();
    @Override
    default void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Long lastClickTime = LAST_CLICK_TIME_MAP.get(view);
        if (lastClickTime == null) {
            lastClickTime = 0L;
        }
        long currentClickTime = System.currentTimeMillis();
        // Rejected taps store nothing: after an accepted tap at 2000 ms, taps at 2900 and 3001 ms
        // give one call, at 3001.
        if ((currentClickTime - lastClickTime) > getThrottleTime()) {
            LAST_CLICK_TIME_MAP.remove(view);
            LAST_CLICK_TIME_MAP.put(view, currentClickTime);
            onThrottleItemClickListener(adapter, view, position);
        }


    }

    default int getThrottleTime() {
        return 1000;
    }

    void onThrottleItemClickListener(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
