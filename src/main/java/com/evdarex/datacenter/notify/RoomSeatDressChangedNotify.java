/*
 * Holds the data of a seat decoration change: the user involved, whether a decoration was added or
 * removed, a dressType int, and the decoration's details. Only type is bound to constants through
 * an IntDef. dressType takes any int.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 房间座位装饰变化通知
 */
public class RoomSeatDressChangedNotify extends BaseNotify<RoomSeatDressChangedNotify.RoomSeatDressChangedData> {
    public static class RoomSeatDressChangedData {
        public static final int TYPE_ADD = 0;// 添加装扮
        public static final int TYPE_REMOVE = 1;// 移除装扮

        /**
         * The build-time lint check only, because of SOURCE retention. An unset type is 0, which
         * reads as TYPE_ADD.
         */
        @IntDef({TYPE_ADD, TYPE_REMOVE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}

        private TUser user;
        private int type;
        /**
         * Unlike type, this has no IntDef, so no set of allowed values limits it in this class.
         */
        private int dressType;
        private SeatDressBaseInfo seatDress;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setType(@RoomSeatDressChangedData.Type int type) {
            this.type = type;
        }

        public @Type
        int getType() {
            return type;
        }

        public void setDressType(int dressType) {
            this.dressType = dressType;
        }

        public int getDressType() {
            return dressType;
        }

        public void setSeatDress(SeatDressBaseInfo seatDress) {
            this.seatDress = seatDress;
        }

        public SeatDressBaseInfo getSeatDress() {
            return seatDress;
        }
    }
}
