/*
 * Lazily creates one EventBus per dispatcher through EventBusUtil, using double-checked locking so
 * concurrent first callers share a single instance.
 */
package com.evdarex.datacenter.base;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

public class EventDispatcher {

    /**
     * Volatile so threads that skip the lock see the instance assigned inside it.
     */
    private volatile EventBus mEventBus;
    private final Object mLockEventBus = new Object();

    public EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (mLockEventBus) {
                if (mEventBus == null) {
                    mEventBus = EventBusUtil.newInstance();
                }
            }
        }
        return mEventBus;
    }
}
