/*
 * Event carrying a list of TUser entries for a voice room rank, handed to BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomRankUpdatedEvent extends BaseDataEvent<List<TUser>>
{
    public VoiceRoomRankUpdatedEvent(List<TUser> data)
    {
        super(data);
    }
}
