/*
 * Typed notification for a refused club invitation, holding the club and the invited user.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 拒绝成员公会邀请
 */

public class ClubInviteRefusedNotify extends BaseNotify<ClubInviteRefusedNotify.ClubInviteRefusedData> {
    /**
     * Plain holder; club and invitee are independent references, both null until set.
     */
    public static class ClubInviteRefusedData {
        /**
         * 公会
         */
        private ClubBaseInfo club;
        /**
         * 拒绝人
         */
        private TUser invitee;

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return club;
        }

        public void setInvitee(TUser invitee) {
            this.invitee = invitee;
        }

        public TUser getInvitee() {
            return invitee;
        }
    }
}
