/*
 * Event carrying a refreshed voice room detail bean, passed straight to BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomDetailBean;

public class VoiceRoomRefreshedEvent extends BaseDataEvent<VoiceRoomDetailBean>
{
    public VoiceRoomRefreshedEvent(VoiceRoomDetailBean data)
    {
        super(data);
    }
}
