/*
 * Hands the voice room ConfigBean to the BaseDataEvent constructor and adds nothing.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;

public class VoiceRoomConfigChangedEvent extends BaseDataEvent<ConfigBean> {
    public VoiceRoomConfigChangedEvent(ConfigBean config) {
        super(config);
    }
}
