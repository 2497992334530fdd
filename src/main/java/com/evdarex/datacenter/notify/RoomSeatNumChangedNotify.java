/*
 * Holds the data of a change in a room's seat count, carried as an array of seat beans.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;

/**
 * 房间座位数量更改通知
 */
public class RoomSeatNumChangedNotify extends BaseNotify<RoomSeatNumChangedNotify.RoomSeatNumChangedData> {
    public static class RoomSeatNumChangedData {
        /**
         * Stored and returned by reference, with no copy made, so any change to the caller's array
         * shows through the getter.
         */
        private DetailBean.SeatBean[] seats;

        public void setSeats(DetailBean.SeatBean[] seats) {
            this.seats = seats;
        }

        public DetailBean.SeatBean[] getSeats() {
            return seats;
        }
    }
}
