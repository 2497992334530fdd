/*
 * Holds the data of a change to a room user's role: the user who acted, the affected user, and a
 * type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

/**
 * 房间用户角色变化通知
 */
public class RoomUserRoleChangedNotify extends BaseNotify<RoomUserRoleChangedNotify.RoomUserRoleChangedData> {
    public static class RoomUserRoleChangedData {
        private TUser operator;
        private TUser user;
        /**
         * A plain int with no constants or IntDef here, so nothing limits its values and an unset
         * value is 0.
         */
        private int type;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
