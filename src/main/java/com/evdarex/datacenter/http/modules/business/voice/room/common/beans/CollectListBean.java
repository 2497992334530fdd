/*
 * Collected-rooms list, each entry giving a collection id, the room id, and the room's name, cover
 * and luckyNo as strings.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class CollectListBean {
    private CollectionBean[] collections;

    public void setCollections(CollectionBean[] collections) {
        this.collections = collections;
    }

    public CollectionBean[] getCollections() {
        return collections;
    }

    /**
     * The id identifies the collection entry and roomId the room, so the two can differ for the
     * same room.
     */
    public static class CollectionBean {
        private long id;
        private long roomId;
        private String name;
        private String cover;
        /**
         * luckyNo is a String rather than a number, so any leading characters are kept as sent.
         */
        private String luckyNo;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setLuckyNo(String luckyNo) {
            this.luckyNo = luckyNo;
        }

        public String getLuckyNo() {
            return luckyNo;
        }
    }
}
