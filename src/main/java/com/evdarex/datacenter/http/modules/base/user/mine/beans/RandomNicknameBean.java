/*
 * Read-only bean with one string, null when unfilled.
 */
package com.evdarex.datacenter.http.modules.base.user.mine.beans;

/**
 * A random nickname suggested by the server.
 */
public class RandomNicknameBean {
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
