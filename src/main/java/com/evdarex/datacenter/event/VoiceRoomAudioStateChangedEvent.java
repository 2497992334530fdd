/*
 * Passes a List of user ids, named speakingUIds in the constructor, to BaseDataEvent.
 */
package com.evdarex.datacenter.event;

import java.util.List;

/**
 * 语音房音频状态改变事件
 */

public class VoiceRoomAudioStateChangedEvent extends BaseDataEvent<List<Long>> {
    public VoiceRoomAudioStateChangedEvent(List<Long> speakingUIds) {
        super(speakingUIds);
    }
}
