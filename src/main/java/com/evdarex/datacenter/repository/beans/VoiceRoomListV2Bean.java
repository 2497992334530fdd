/*
 * Holds room lists grouped by id and name, each group carrying ListV2Bean.RoomBean entries; the
 * outer groups list has a setter but no getter.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;

import java.util.List;

/**
 * Rooms grouped by column; the first group (-1) holds all rooms.
 */
public class VoiceRoomListV2Bean {
    /**
     * Nothing in this class makes the all-rooms group come first; the list is stored exactly as
     * passed.
     */
    private List<GroupBean> groups;

    public void setGroups(List<GroupBean> groups) {
        this.groups = groups;
    }

    public static class GroupBean {
        private long id;
        /**
         * Name is write-only, because the group only has getters for id and rooms.
         */
        private String name;
        private List<ListV2Bean.RoomBean> rooms;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRooms(List<ListV2Bean.RoomBean> rooms) {
            this.rooms = rooms;
        }

        public List<ListV2Bean.RoomBean> getRooms() {
            return rooms;
        }
    }
}
