/*
 * Typed notification for a join request to a club, holding the applicant and the target club.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 加入公会申请
 */

public class ClubApplyReceivedNotify extends BaseNotify<ClubApplyReceivedNotify.ClubApplyReceivedData> {
    /**
     * Plain holder; applicant and club are set separately and stay null until set.
     */
    public static class ClubApplyReceivedData {
        /**
         * 申请人
         */
        private TUser applicant;
        /**
         * 加入的公会
         */
        private ClubBaseInfo club;

        public void setApplicant(TUser applicant) {
            this.applicant = applicant;
        }

        public TUser getApplicant() {
            return applicant;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
