/*
 * Typed notification for a member leaving a club, holding the user and the club.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 退出公会
 */

public class ClubMemberQuitNotify extends BaseNotify<ClubMemberQuitNotify.ClubMemberQuitData> {
    /**
     * Plain holder; user and club stay null until set.
     */
    public static class ClubMemberQuitData {
        /**
         * 退出人
         */
        private TUser user;
        /**
         * 公会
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
