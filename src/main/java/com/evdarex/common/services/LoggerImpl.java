/*
 * Lazily created singleton that implements ILogger by passing every level call, from verbose to
 * error, straight to the matching static method of LogUtil with the same tag and message; it keeps
 * no state.
 */
package com.evdarex.common.services;

import com.evdarex.centralhub.services.ILogger;
import com.evdarex.logger.LogUtil;

public class LoggerImpl implements ILogger {
    private static LoggerImpl sInstance;

    private LoggerImpl() {

    }

    public static LoggerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new LoggerImpl();
        }
        return sInstance;
    }

    @Override
    public void v(String tag, String message) {
        LogUtil.v(tag, message);
    }

    @Override
    public void d(String tag, String message) {
        LogUtil.d(tag, message);
    }

    @Override
    public void i(String tag, String message) {
        LogUtil.i(tag, message);
    }

    @Override
    public void w(String tag, String message) {
        LogUtil.w(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        LogUtil.e(tag, message);
    }

    /**
     * The throwable goes to LogUtil as its own argument rather than being folded into the message
     * text.
     */
    @Override
    public void e(String tag, String message, Throwable error) {
        LogUtil.e(tag, message, error);
    }
}
