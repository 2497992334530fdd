/*
 * Final wrapper that passes the voice hall ConfigBean to BaseDataEvent;
 * VoiceRoomConfigChangedEvent uses a different ConfigBean class.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public final class VoiceConfigChangedEvent extends BaseDataEvent<ConfigBean> {
    public VoiceConfigChangedEvent(ConfigBean config) {
        super(config);
    }
}
