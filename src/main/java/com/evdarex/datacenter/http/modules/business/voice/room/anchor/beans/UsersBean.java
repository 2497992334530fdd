/*
 * Holds an array of UserBean entries, each with a TUser, a roomId and a long hot value.
 * Api.users() reads only each entry's user and hands that TUser list to UserInfoProxy.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UsersBean
{
    public static class UserBean
    {
        private TUser user;
        private long roomId;
        private long hot;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setRoomId(long roomId)
        {
            this.roomId = roomId;
        }

        public long getRoomId()
        {
            return roomId;
        }

        public void setHot(long hot)
        {
            this.hot = hot;
        }

        public long getHot()
        {
            return hot;
        }
    }

    /**
     * Must be non-null for Api.users(), which reads its length before anything else.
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
}
