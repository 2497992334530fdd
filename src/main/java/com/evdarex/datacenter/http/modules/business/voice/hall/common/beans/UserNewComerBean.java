/*
 * Result of Api.userNewComer, the unpaged newcomer request: an array of UserBean entries, each
 * pairing a TUser with a distance and a focus flag.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserNewComerBean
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
     * Has identical fields to UserNewComerV2Bean.UserBean but is a distinct class, so one cannot
     * be assigned to the other.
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
