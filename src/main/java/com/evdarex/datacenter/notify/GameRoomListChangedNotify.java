/*
 * Carries a changed game room list as an array of GameNoticesBean.RoomBean, inside a bean used as
 * the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;

public class GameRoomListChangedNotify extends BaseNotify<GameRoomListChangedNotify.GameRoomListChangedData>{
    public static class GameRoomListChangedData {
        /**
         * The array is stored and returned by reference, not copied, so the caller and this object
         * share its elements. It stays null until set.
         */
        private GameNoticesBean.RoomBean[] rooms;

        public void setRooms(GameNoticesBean.RoomBean[] rooms) {
            this.rooms = rooms;
        }

        public GameNoticesBean.RoomBean[] getRooms() {
            return rooms;
        }
    }
}
