/*
 * Holds an array of room summaries. Each summary has its owner, a long room id, name, topic,
 * cover, and a game block of id, seat count and player count. These nested RoomBean and GameBean
 * classes are separate from the classes of the same names in DetailBean, so an import must name
 * the right enclosing class.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class GameNoticesBean {

    /**
     * rooms : [{}]
     */

    private RoomBean[] rooms;

    /**
     * Stores the array reference as given. A null stays null, and getRooms then returns null.
     */
    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public RoomBean[] getRooms() {
        return rooms;
    }

    public static class RoomBean {

        /**
         * owner : {}
         * roomId : 0
         * name :
         * topic :
         * cover :
         * game : {}
         */

        private TUser owner;
        /**
         * A long, like DetailBean.RoomBean.id, and 0 when never set.
         */
        private long roomId;
        private String name;
        private String topic;
        private String cover;
        private GameBean game;

        public void setOwner(TUser owner) {
            this.owner = owner;
        }

        public TUser getOwner() {
            return owner;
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

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return topic;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setGame(GameBean game) {
            this.game = game;
        }

        public GameBean getGame() {
            return game;
        }

        /**
         * Three plain ints that default to 0. No check keeps players within seats, and id carries
         * no GameID annotation.
         */
        public static class GameBean {
            /**
             * id : 0
             * seats : 0
             * players : 0
             */

            private int id;
            private int seats;
            private int players;

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setSeats(int seats) {
                this.seats = seats;
            }

            public int getSeats() {
                return seats;
            }

            public void setPlayers(int players) {
                this.players = players;
            }

            public int getPlayers() {
                return players;
            }
        }
    }
}
