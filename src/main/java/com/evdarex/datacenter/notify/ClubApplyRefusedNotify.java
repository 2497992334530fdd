/*
 * Typed notification for a refused join request, naming the club and the user who refused it.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.ClubBaseInfo;

/**
 * 拒绝加入公会
 */

public class ClubApplyRefusedNotify extends BaseNotify<ClubApplyRefusedNotify.ClubApplyRefusedData> {
    /**
     * Plain holder; club and operator are independent references, both null until set.
     */
    public static class ClubApplyRefusedData {
        /**
         * 加入的公会
         */
        private ClubBaseInfo club;
        /**
         * 拒绝人
         */
        private TUser operator;

        public void setClub(ClubBaseInfo club) {
            this.club = club;
        }

        public ClubBaseInfo getClub() {
            return club;
        }

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }
    }
}
