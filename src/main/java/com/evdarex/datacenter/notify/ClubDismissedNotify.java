/*
 * Typed notification for a dissolved club, naming who did it and which club.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 解散公会
 */

public class ClubDismissedNotify extends BaseNotify<ClubDismissedNotify.ClubDismissedData> {
    /**
     * Plain holder; operator and club stay null until set, with no check between them.
     */
    public static class ClubDismissedData {
        /**
         * 操作人
         */
        private TUser operator;
        /**
         * 公会
         */
        private ClubBaseInfo club;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return club;
        }
    }
}
