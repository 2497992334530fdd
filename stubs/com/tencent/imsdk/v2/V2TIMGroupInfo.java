package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: a group's info, here the
 * logged-in user's receive option for it.
 */
public class V2TIMGroupInfo {
    private final int recvOpt;

    V2TIMGroupInfo(int recvOpt) {
        this.recvOpt = recvOpt;
    }

    public int getRecvOpt() {
        return recvOpt;
    }
}
