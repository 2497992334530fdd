package com.aliyun.player.bean;

/**
 * Stand-in for the Aliyun player SDK: why playback failed (the platform player's error codes).
 */
public class ErrorInfo {
    private final int code;
    private final String msg;

    public ErrorInfo(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * An int here, where the Aliyun SDK's getCode gives an ErrorCode value.
     */
    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
