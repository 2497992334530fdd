/*
 * Extends BaseNotify with a nested data type that adds a mutable message id to the all-mic gift
 * data inherited from RoomSendGiftAllMicData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;

public class VoiceRoomGiftSentAllMicEvent extends BaseNotify<VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData> {
    public static class VoiceRoomGiftSentAllMicData extends RoomSendGiftAllMicNotify.RoomSendGiftAllMicData {
        /**
         * Boxed, so it stays null until setMessageId is called.
         */
        private Long messageId;

        public void setMessageId(Long messageId) {
            this.messageId = messageId;
        }

        public Long getMessageId() {
            return messageId;
        }
    }
}
