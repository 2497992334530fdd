/*
 * Forwards one VoiceRoomGameGuessDetailBean to BaseDataEvent; the class declares only its
 * constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomGameGuessDetailBean;

public class VoiceRoomGameGuessChangedEvent extends BaseDataEvent<VoiceRoomGameGuessDetailBean> {
    public VoiceRoomGameGuessChangedEvent(VoiceRoomGameGuessDetailBean detail) {
        super(detail);
    }
}
