/*
 * Passes a VoiceMatchRoomInfoBean to BaseDataEvent, with no extra fields or methods.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceMatchRoomInfoBean;

public class VoiceMatchRoomJoinedEvent extends BaseDataEvent<VoiceMatchRoomInfoBean> {
    public VoiceMatchRoomJoinedEvent(VoiceMatchRoomInfoBean data) {
        super(data);
    }
}
