package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK: the vendor push channel (business
 * id and device token) for offline push.
 */
public class V2TIMOfflinePushConfig {
    private final long businessID;
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.businessID = businessID;
        this.token = token;
    }
}
