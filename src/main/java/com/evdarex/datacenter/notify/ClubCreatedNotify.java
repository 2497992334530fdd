/*
 * Typed notification for a newly created club, holding its creator and the club.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 创建公会成功
 */

public class ClubCreatedNotify extends BaseNotify<ClubCreatedNotify.ClubCreatedData> {
    /**
     * Plain holder; user and club are set separately and start null.
     */
    public static class ClubCreatedData {
        /**
         * 创建者
         */
        private TUser user;
        /**
         * 创建的公会
         */
        private ClubBaseInfo club;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
