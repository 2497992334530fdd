/*
 * Typed notification for a removal from a club, naming the user who performed it and the club.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 踢出公会
 */

public class ClubBeRemovedNotify extends BaseNotify<ClubBeRemovedNotify.ClubBeRemovedData> {
    /**
     * Plain holder; operator and club stay null until set, with no check between them.
     */
    public static class ClubBeRemovedData {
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
