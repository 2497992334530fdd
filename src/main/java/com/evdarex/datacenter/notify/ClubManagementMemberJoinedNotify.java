/*
 * Typed notification for a member joining a club, holding the member and the inviter.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 公会成员加入
 */

public class ClubManagementMemberJoinedNotify extends BaseNotify<ClubManagementMemberJoinedNotify.ClubManagementMemberJoinedData> {
    /**
     * Plain holder; user and inviter are set separately, so inviter may stay null while user is
     * present.
     */
    public static class ClubManagementMemberJoinedData {
        /**
         * 成员
         */
        private TUser user;
        /**
         * 邀请者
         */
        private TUser inviter;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setInviter(TUser inviter) {
            this.inviter = inviter;
        }

        public TUser getInviter() {
            return inviter;
        }
    }
}
