/*
 * Wraps a single boolean flag from a blacklist-check response; the flag reads false until
 * setInFriendBlacklist is called.
 */
package com.evdarex.datacenter.http.modules.base.user.friend.beans;

/**
 * 是否在黑名单的响应结果实体
 */
public class InFriendBlacklists
{
    private boolean inFriendBlacklist;

    public void setInFriendBlacklist(boolean inFriendBlacklist)
    {
        this.inFriendBlacklist = inFriendBlacklist;
    }

    public boolean getInFriendBlacklist()
    {
        return inFriendBlacklist;
    }
}
