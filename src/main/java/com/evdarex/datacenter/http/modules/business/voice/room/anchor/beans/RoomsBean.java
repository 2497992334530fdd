/*
 * Holds an array of RoomBean entries, each with an owner TUser, a long roomId, and name, topic and
 * cover strings. Api.rooms() reads getRooms() and each entry's getOwner() to pass the owners to
 * UserInfoProxy, so rooms must be non-null for that call.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class RoomsBean
{
    public static class RoomBean
    {
        /**
         * Api.rooms() reads only this field, and the remaining fields are carried through to the
         * caller unchanged.
         */
        private TUser owner;
        private long roomId;
        private String name;
        private String topic;
        private String cover;

        public void setOwner(TUser owner)
        {
            this.owner = owner;
        }

        public TUser getOwner()
        {
            return owner;
        }

        public void setRoomId(long roomId)
        {
            this.roomId = roomId;
        }

        public long getRoomId()
        {
            return roomId;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        public void setTopic(String topic)
        {
            this.topic = topic;
        }

        public String getTopic()
        {
            return topic;
        }

        public void setCover(String cover)
        {
            this.cover = cover;
        }

        public String getCover()
        {
            return cover;
        }
    }

    /**
     * Null until setRooms is called, and an empty array makes Api.rooms() skip the proxy step.
     */
    private RoomBean[] rooms;

    public void setRooms(RoomBean[] rooms)
    {
        this.rooms = rooms;
    }

    public RoomBean[] getRooms()
    {
        return rooms;
    }
}
