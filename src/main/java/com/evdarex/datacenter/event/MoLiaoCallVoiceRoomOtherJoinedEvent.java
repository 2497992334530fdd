/*
 * Empty event with only a no-argument constructor.
 */
package com.evdarex.datacenter.event;

public class MoLiaoCallVoiceRoomOtherJoinedEvent {

    public MoLiaoCallVoiceRoomOtherJoinedEvent() {
    }
}
