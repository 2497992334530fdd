/*
 * Payload for a shared voice-room notification; BaseNotify is parameterized with
 * ShareVoiceRoomData, whose only content is the room's base info object.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.VoiceRoomBaseInfo;

public class ShareVoiceRoomNotify extends BaseNotify<ShareVoiceRoomNotify.ShareVoiceRoomData> {

    public static class ShareVoiceRoomData {
        private VoiceRoomBaseInfo room;//房间

        public void setRoom(VoiceRoomBaseInfo room) {
            this.room = room;
        }

        public VoiceRoomBaseInfo getRoom() {
            return room;
        }
    }

}
