/*
 * List of rooms, each with an id, integer type and mode codes, and game details reusing
 * DetailBean.GameBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class BaseInfoBean {
    private RoomBean[] rooms;

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public RoomBean[] getRooms() {
        return rooms;
    }

    /**
     * type and mode are plain ints; no constants for them are declared here.
     */
    public static class RoomBean {
        private long id;
        private int type;
        private int mode;
        /**
         * Reuses the nested game type from DetailBean rather than declaring its own.
         */
        private DetailBean.GameBean game;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setGame(DetailBean.GameBean game) {
            this.game = game;
        }

        public DetailBean.GameBean getGame() {
            return game;
        }
    }
}
