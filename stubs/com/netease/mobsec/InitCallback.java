package com.netease.mobsec;

/**
 * Stand-in for Netease's anti-cheat SDK: the result of {@link WatchMan#init} (code 200: ready).
 */
public interface InitCallback {
    void onResult(int code, String msg);
}
