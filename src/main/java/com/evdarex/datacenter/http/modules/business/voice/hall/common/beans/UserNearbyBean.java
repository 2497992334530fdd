/*
 * Result of Api.userNearby: an array of UserBean entries, each a TUser plus a double distance and
 * an isFocus flag, set and read through plain accessors.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserNearbyBean
{
    /**
     * setUsers stores the array reference and getUsers returns it unchanged, so edits made through
     * either reference are visible to both.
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
    
    /**
     * A distinct nested type, even though UserActiveBean declares identical fields.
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
