/*
 * State for a matched voice room: a TUser, a long count start time, the Agora data type nested in
 * the match success notification, and flags for microphone off and server. Every setter overwrites
 * its field without checks. Both booleans start false and both objects start null.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.RoomMatchSuccessNotify;

public class VoiceMatchRoomInfoBean {
    private TUser user;
    private long countStartTime;
    /**
     * Type nested inside RoomMatchSuccessNotify, so its data has the shape of the match success
     * notification.
     */
    private RoomMatchSuccessNotify.RoomMatchSuccessData.Agora agora;
    private boolean isMicOff;
    private boolean isServer;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
    }

    public void setCountStartTime(long countStartTime) {
        this.countStartTime = countStartTime;
    }

    public long getCountStartTime() {
        return countStartTime;
    }

    public void setAgora(RoomMatchSuccessNotify.RoomMatchSuccessData.Agora agora) {
        this.agora = agora;
    }

    public RoomMatchSuccessNotify.RoomMatchSuccessData.Agora getAgora() {
        return agora;
    }

    public void setIsMicOff(boolean isMicOff) {
        this.isMicOff = isMicOff;
    }

    public boolean getIsMicOff() {
        return isMicOff;
    }

    public void setIsServer(boolean isServer) {
        this.isServer = isServer;
    }

    public boolean getIsServer() {
        return isServer;
    }
}
