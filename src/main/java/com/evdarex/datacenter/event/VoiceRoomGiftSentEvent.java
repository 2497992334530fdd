/*
 * Extends BaseNotify with a nested data class that inherits the gift data from RoomSendGiftData
 * and adds a lottery flag and a message id, both set after construction through setters.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;

public class VoiceRoomGiftSentEvent extends BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData> {
    public static class VoiceRoomGiftSentData extends RoomSendGiftNotify.RoomSendGiftData {
        /**
         * Starts false until setForceBigLottery is called; its getter is named getForceBigLottery
         * rather than isForceBigLottery.
         */
        private boolean forceBigLottery;
        /**
         * Stays null until setMessageId runs.
         */
        private Long messageId;

        public void setMessageId(Long messageId) {
            this.messageId = messageId;
        }

        public Long getMessageId() {
            return messageId;
        }

        public void setForceBigLottery(boolean forceBigLottery) {
            this.forceBigLottery = forceBigLottery;
        }

        public boolean getForceBigLottery() {
            return forceBigLottery;
        }
    }
}
