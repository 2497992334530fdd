package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: the receive option of one user's
 * one-to-one messages (V2TIMMessage.V2TIM_RECEIVE_*).
 */
public class V2TIMReceiveMessageOptInfo {
    private final int c2CReceiveMessageOpt;

    /**
     * Unlike the SDK's class, no user id is kept, so there is no getUserID.
     */
    V2TIMReceiveMessageOptInfo(int opt) {
        this.c2CReceiveMessageOpt = opt;
    }

    public int getC2CReceiveMessageOpt() {
        return c2CReceiveMessageOpt;
    }
}
