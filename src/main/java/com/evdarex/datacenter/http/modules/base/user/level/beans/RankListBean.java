/*
 * Holds the level ranking response as an array of RankBean entries, each pairing a full TUser with
 * a long num. The list is null until setList is called and is returned without copying.
 */
package com.evdarex.datacenter.http.modules.base.user.level.beans;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 等级排行榜响应实体
 */
public class RankListBean
{
    private RankBean[] list;

    public void setList(RankBean[] list)
    {
        this.list = list;
    }

    public RankBean[] getList()
    {
        return list;
    }

    public static class RankBean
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
