/*
 * Result of the paged Api.userNewComerV2 call. It carries no page number or total, only the users
 * array, where each UserBean pairs a TUser with a distance and a focus flag.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserNewComerV2Bean
{
    /**
     * Null until setUsers is called.
     */
    private UserBean[] users;

    public void setUsers(UserBean[] users)
    {
        this.users = users;
    }

    public UserBean[] getUsers()
    {
        return users;
    }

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
