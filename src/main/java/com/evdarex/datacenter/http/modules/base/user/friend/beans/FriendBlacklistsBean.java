/*
 * Carries a blacklist response as a bare array of long ids; the array is null until set, and it is
 * stored and returned as the same reference.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * 获取好友黑名单的请求结果实体
 */
public class FriendBlacklistsBean
{
    private long[] blacklists;

    public void setBlacklists(long[] blacklists)
    {
        this.blacklists = blacklists;
    }

    public long[] getBlacklists()
    {
        return blacklists;
    }
}
