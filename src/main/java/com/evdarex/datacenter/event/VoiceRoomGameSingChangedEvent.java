/*
 * Passes one VoiceRoomGameSingDetailBean to the BaseDataEvent constructor with no added state.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomGameSingDetailBean;

public class VoiceRoomGameSingChangedEvent extends BaseDataEvent<VoiceRoomGameSingDetailBean> {
    public VoiceRoomGameSingChangedEvent(VoiceRoomGameSingDetailBean detail) {
        super(detail);
    }
}
