/*
 * Pairs each user entity with a room id inside a nested entry, and the outer bean stores an array
 * of these entries. Nothing here validates either value, so a missing user stays null and a
 * missing room id reads as zero.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class UserRecommendBean {
    private UserBean[] users;

    public void setUsers(UserBean[] users) {
        this.users = users;
    }

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        /**
         * user : {"userId":111,"nick":"123","age":123,"sex":1,"imAccid":"123","avatar":"123.png","intro":"123","birthday":"","signature":"","voiceMarker":"","fortuneLevel":5,"charmLevel":5,"isFans":false,"accostGreeting":"你好","isAccost":false,"muteIdentity":0,"voiceRoomId":0}
         * roomId : 1234
         */

        private TUser user;
        /**
         * A long with default zero, so an entry that never had setRoomId called reports room 0.
         */
        private long roomId;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public long getRoomId() {
            return roomId;
        }

    }
}
