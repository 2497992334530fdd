/*
 * Short room snapshot that reuses DetailBean's nested types for the room, seats, PK data, the
 * caller's own data and the ponds. It adds one flag telling whether the caller is in the room.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class BriefBean {
    private DetailBean.RoomBean room;
    /**
     * Seats and ponds are arrays of DetailBean entries, while room, pk and my are single objects.
     */
    private DetailBean.SeatBean[] seats;
    private DetailBean.PKBean pk;
    private DetailBean.MyBean my;
    /**
     * Its accessors are named setIsInRoom and getIsInRoom, so the full field name is kept as the
     * property name.
     */
    private boolean isInRoom;
    private DetailBean.PondBean[] ponds;

    public void setRoom(DetailBean.RoomBean room) {
        this.room = room;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public void setSeats(DetailBean.SeatBean[] seats) {
        this.seats = seats;
    }

    public DetailBean.SeatBean[] getSeats() {
        return seats;
    }

    public void setPk(DetailBean.PKBean pk) {
        this.pk = pk;
    }

    public DetailBean.PKBean getPk() {
        return pk;
    }

    public void setMy(DetailBean.MyBean my) {
        this.my = my;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    public void setIsInRoom(boolean isInRoom) {
        this.isInRoom = isInRoom;
    }

    public boolean getIsInRoom() {
        return isInRoom;
    }

    public void setPonds(DetailBean.PondBean[] ponds) {
        this.ponds = ponds;
    }

    public DetailBean.PondBean[] getPonds() {
        return ponds;
    }
}
