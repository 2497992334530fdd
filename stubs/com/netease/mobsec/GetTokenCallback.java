package com.netease.mobsec;

/**
 * Stand-in for Netease's anti-cheat SDK: the result of {@link WatchMan#getTokenAsync} (code 200:
 * token made).
 */
public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
