/*
 * Event carrying only the long id of a removed voice room message.
 */
package com.evdarex.datacenter.event;

public class VoiceRoomMessageRemovedEvent
{
    private long id;

    public VoiceRoomMessageRemovedEvent(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }
}
