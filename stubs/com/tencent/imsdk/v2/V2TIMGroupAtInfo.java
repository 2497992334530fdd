/*
 * Unlike the SDK's class, there is no getAtType, so a mention of all members and a mention of the
 * user cannot be told apart.
 */
package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: an unread message of a group
 * conversation that mentions the logged-in user.
 */
public class V2TIMGroupAtInfo {
    private final long seq;

    V2TIMGroupAtInfo(long seq) {
        this.seq = seq;
    }

    public long getSeq() {
        return seq;
    }
}
