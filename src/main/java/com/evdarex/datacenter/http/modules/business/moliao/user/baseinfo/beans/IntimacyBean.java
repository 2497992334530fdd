/*
 * Models a reply listing users, each pairing a user id with an intimacy value held as a double.
 * All fields are plain and set through setters with no checks, and users stays null until set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.baseinfo.beans;

public class IntimacyBean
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

    public static class UserBean
    {
        private long userId;
        private double intimacy;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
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
}
