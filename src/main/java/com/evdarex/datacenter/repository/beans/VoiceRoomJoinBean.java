/*
 * Immutable pairing of a VoiceRoomDetailBean with a flag: both are fixed by the constructor and
 * have getters but no setters.
 */
package com.evdarex.datacenter.repository.beans;

public class VoiceRoomJoinBean {
    private final VoiceRoomDetailBean detail;
    private final boolean isNewJoin;

    public VoiceRoomJoinBean(VoiceRoomDetailBean detail, boolean isNewJoin) {
        this.detail = detail;
        this.isNewJoin = isNewJoin;
    }

    public VoiceRoomDetailBean getDetail() {
        return detail;
    }

    public boolean getIsNewJoin() {
        return isNewJoin;
    }
}
