/*
 * Runs the task on the caller's thread only when throttleTime milliseconds have passed since the
 * last run; earlier calls are dropped, not queued.
 */
package com.evdarex.core.utils;

/**
 * 简单的节流
 */
public class Throttle {
    private final long throttleTime;
    private long lastTime;

    public Throttle(long throttleTime) {
        this.throttleTime = throttleTime;
    }

    public void run(Runnable runnable) {
        final long nowTime = System.currentTimeMillis();
        if (nowTime - lastTime < throttleTime) {
            return;
        }
        lastTime = nowTime;
        runnable.run();
    }
}
