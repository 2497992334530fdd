/*
 * Holds the data of a user sitting down on a seat: the seat index, the user, a score, two mic
 * flags, an optional gift id, and two decoration arrays. Every field has its own setter and
 * getter. Nothing checks one field against another.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.DressBaseInfo;
import com.evdarex.datacenter.notify.base.SeatDressBaseInfo;

/**
 * 房间座位坐下通知
 */
public class RoomSeatSitDownNotify extends BaseNotify<RoomSeatSitDownNotify.RoomSeatSitDownData> {
    public static class RoomSeatSitDownData {
        private int seat;
        private TUser user;
        private long score;
        /**
         * Both flags are primitives, so a payload that never sets them reads as false for each.
         */
        private boolean isMicOff;
        private boolean isMicBan;
        /**
         * Boxed Long, unlike the other numbers, so an unset value is null rather than 0, and
         * callers must check for null before unboxing.
         */
        private Long giftId;

        /**
         * Both arrays are stored and returned by reference without copying. Either can be null
         * when unset.
         */
        private DressBaseInfo[] dresses;
        private SeatDressBaseInfo[] seatDresses;


        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return seat;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public long getScore() {
            return score;
        }

        public void setIsMicOff(boolean isMicOff) {
            this.isMicOff = isMicOff;
        }

        public boolean getIsMicOff() {
            return isMicOff;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public void setGiftId(Long giftId) {
            this.giftId = giftId;
        }

        public Long getGiftId() {
            return giftId;
        }

        public void setDresses(DressBaseInfo[] dresses) {
            this.dresses = dresses;
        }

        public DressBaseInfo[] getDresses() {
            return dresses;
        }

        public void setSeatDresses(SeatDressBaseInfo[] seatDresses) {
            this.seatDresses = seatDresses;
        }

        public SeatDressBaseInfo[] getSeatDresses() {
            return seatDresses;
        }
    }
}
