package com.aliyun.aliyunface.api;

/**
 * Stand-in for Aliyun's face verification SDK: receives the outcome of a verification; the
 * returned value tells whether the caller handled it.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
