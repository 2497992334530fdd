/*
 * Result of Api.userActive: an array of UserBean entries, each pairing a TUser with a double
 * distance and an isFocus flag, all held in plain mutable fields.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserActiveBean
{
    private UserBean[] users;

    public void setUsers(UserBean[] users)
    {
        this.users = users;
    }

    public UserBean[] getUsers()
    {
        return users;
    }

    /**
     * Has the same three fields as the UserBean of the other hall user beans, yet it is a separate
     * type, so entries cannot be passed between them.
     */
    public static class UserBean
    {
        private TUser user;
        private double distance;
        private boolean isFocus;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setDistance(double distance)
        {
            this.distance = distance;
        }

        public double getDistance()
        {
            return distance;
        }

        public void setIsFocus(boolean isFocus)
        {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus()
        {
            return isFocus;
        }
    }
}
