/*
 * Holds the data of a user being kicked from a room, which is just that user, null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间用户踢出通知
 */
public class RoomUserKickedNotify extends BaseNotify<RoomUserKickedNotify.RoomUserKickedData> {
    public static class RoomUserKickedData {
        private TUser user;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }
    }
}
