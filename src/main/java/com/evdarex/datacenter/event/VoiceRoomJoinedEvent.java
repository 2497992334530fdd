/*
 * Final wrapper passing one VoiceRoomDetailBean to the BaseDataEvent constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

public final class VoiceRoomJoinedEvent extends BaseDataEvent<VoiceRoomDetailBean> {
    public VoiceRoomJoinedEvent(VoiceRoomDetailBean room) {
        super(room);
    }
}
