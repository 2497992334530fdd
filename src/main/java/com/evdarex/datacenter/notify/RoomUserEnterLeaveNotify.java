/*
 * Holds the data of a user entering or leaving a room: the user, the direction, and the user's
 * decorations. The direction is an int limited by an IntDef over two constants.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间用户 进入/离开 通知
 */
public class RoomUserEnterLeaveNotify extends BaseNotify<RoomUserEnterLeaveNotify.RoomUserEnterLeaveData> {
    public static class RoomUserEnterLeaveData {
        public static final int TYPE_ENTER = 0;// 用户进入
        public static final int TYPE_LEAVE = 1;// 用户离开

        /**
         * Checked only at build time. A type that was never set reads as 0, which is TYPE_ENTER,
         * so an empty payload looks like an arrival.
         */
        @IntDef({TYPE_ENTER, TYPE_LEAVE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser user;
        private int type;
        /**
         * Stored and returned by reference without copying, and null until set.
         */
        private DressBaseInfo[] dresses;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setType(@RoomUserEnterLeaveData.Type int type) {
            this.type = type;
        }

        public @RoomUserEnterLeaveData.Type
        int getType() {
            return type;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return dresses;
        }
    }
}
