/*
 * Holds a friend-ranking response as an array of ListBean entries, each pairing a full TUser with
 * a long num. It has the same shape as RankBean in RankListBean, but it is a separate type.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class FriendRankBean
{
    private ListBean[] list;

    public void setList(ListBean[] list)
    {
        this.list = list;
    }

    public ListBean[] getList()
    {
        return list;
    }

    public static class ListBean
    {
        private TUser user;
        private long num;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setNum(long num)
        {
            this.num = num;
        }

        public long getNum()
        {
            return num;
        }
    }
}
