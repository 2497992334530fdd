package com.evdarex.centralhub.services;

/**
 * Crash-report hooks: user id, caught exceptions and key/value user data.
 */
public interface ICrashReport {

    /**
     * 设置用户id
     *
     * @param userId 用户id
     */
    void setUserId(String userId);

    /**
     * 发送被捕获的异常
     *
     * @param throwable 异常
     */
    void postCatchedException(Throwable throwable);

    void putUserData(String key, String value);
}
