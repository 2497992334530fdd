/*
 * Typed notification for a received club invitation, holding the inviter and the club.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 收到公会邀请
 */

public class ClubInviteReceivedNotify extends BaseNotify<ClubInviteReceivedNotify.ClubInviteReceivedData> {
    /**
     * Plain holder; inviter and club are set separately and stay null until set.
     */
    public static class ClubInviteReceivedData {
        /**
         * 邀请人
         */
        private TUser inviter;
        /**
         * 加入的公会
         */
        private ClubBaseInfo club;

        public void setInviter(TUser inviter) {
            this.inviter = inviter;
        }

        public TUser getInviter() {
            return inviter;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
