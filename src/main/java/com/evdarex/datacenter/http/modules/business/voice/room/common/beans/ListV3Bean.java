/*
 * Holds an array of room list entries. Each entry has a long id, name, topic, column, cover, hot
 * value, PK flag, type, open flag, owner and role. Every setter stores its value as given, and
 * unset fields read 0, false or null.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ListV3Bean {

    /**
     * rooms : [{}]
     */
    private RoomBean[] rooms;

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public RoomBean[] getRooms() {
        return rooms;
    }

    /**
     * Separate from DetailBean.RoomBean and GameNoticesBean.RoomBean despite the shared name. It
     * also has different fields, so instances cannot be used in place of either.
     */
    public static class RoomBean {
        /**
         * id : 0
         * name :
         * topic :
         * column : 0
         * cover :
         * hot : 0
         * isPk : false
         * type : 0
         * isOpen : false
         * owner : 0
         * role: 0
         */

        private long id;
        private String name;
        private String topic;
        private long column;
        private String cover;
        private long hot;
        private boolean isPk;
        /**
         * A plain int without the RoomType annotation, so lint does not check it against
         * DetailBean.RoomBean's room types.
         */
        private int type;
        private boolean isOpen;
        /**
         * Holds only a long number, not a TUser object like DetailBean.owner.
         */
        private long owner;
        /**
         * A plain int without the RoleType annotation, and 0 when never set.
         */
        private int role;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return topic;
        }

        public void setColumn(long column) {
            this.column = column;
        }

        public long getColumn() {
            return column;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public long getHot() {
            return hot;
        }

        public void setIsPk(boolean isPk) {
            this.isPk = isPk;
        }

        public boolean getIsPk() {
            return isPk;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return isOpen;
        }

        public void setOwner(long owner) {
            this.owner = owner;
        }

        public long getOwner() {
            return owner;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }
    }
}
