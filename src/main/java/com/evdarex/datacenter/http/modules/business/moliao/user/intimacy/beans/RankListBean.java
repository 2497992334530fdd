/*
 * Response of the intimacy rank list. It holds a list of UserBean pairs, each linking a
 * first-ranked user id, a second user id and the intimacy value between the two. It has only plain
 * accessors; users stays null until set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

import java.util.List;

public class RankListBean
{
    public static class UserBean
    {
        private long userId1;// 排行第一用户
        private long userId2;// 与第一用户亲密排行第二
        /**
         * Uses the same double type as the LevelBean thresholds read by the LevelConfigBean
         * lookups.
         */
        private double intimacy;// 与第一用户亲密值

        public void setUserId1(long userId1)
        {
            this.userId1 = userId1;
        }

        public long getUserId1()
        {
            return userId1;
        }

        public void setUserId2(long userId2)
        {
            this.userId2 = userId2;
        }

        public long getUserId2()
        {
            return userId2;
        }

        public void setIntimacy(double intimacy)
        {
            this.intimacy = intimacy;
        }

        public double getIntimacy()
        {
            return intimacy;
        }
    }

    private List<UserBean> users;

    public void setUsers(List<UserBean> users)
    {
        this.users = users;
    }

    public List<UserBean> getUsers()
    {
        return users;
    }
}
