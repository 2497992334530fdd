/*
 * Passes a RoomMatchRoomClosedData to BaseDataEvent and overrides getData only to declare that
 * type as its return, so a caller needs no cast.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.RoomMatchRoomClosedNotify;

public class VoiceMatchRoomLeavedEvent extends BaseDataEvent<RoomMatchRoomClosedNotify.RoomMatchRoomClosedData> {
    public VoiceMatchRoomLeavedEvent(RoomMatchRoomClosedNotify.RoomMatchRoomClosedData data) {
        super(data);
    }

    @Override
    public RoomMatchRoomClosedNotify.RoomMatchRoomClosedData getData() {
        return super.getData();
    }
}
