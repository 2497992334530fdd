/*
 * Visit notification payload holding only a TUser entity, which stays null until setUser is
 * called.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class MoLiaoVisitNotify extends BaseNotify<MoLiaoVisitNotify.MoLiaoVisitData>
{
    public static class MoLiaoVisitData
    {
        private TUser user;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }
    }
}
