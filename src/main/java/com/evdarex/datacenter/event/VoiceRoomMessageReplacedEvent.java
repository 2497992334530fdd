/*
 * Event carrying the voice room message bean that takes an earlier message's place. The
 * constructor stores the reference, and getMessage returns it as is.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.VoiceRoomMessageBaseBean;

public class VoiceRoomMessageReplacedEvent
{
    private VoiceRoomMessageBaseBean message;

    public VoiceRoomMessageReplacedEvent(VoiceRoomMessageBaseBean message)
    {
        this.message = message;
    }

    public VoiceRoomMessageBaseBean getMessage()
    {
        return message;
    }
}
