package com.aliyun.aliyunface.api;

/**
 * Stand-in for Aliyun's face verification SDK: the outcome of a verification (code 1000: passed).
 */
public class ZIMResponse {
    public int code;
    public String reason;

    ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}
