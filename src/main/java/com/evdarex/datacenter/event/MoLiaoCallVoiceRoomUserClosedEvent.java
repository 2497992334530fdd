/*
 * Carries the voice room's MoLiaoCallVoiceRoomDetailBean as its payload through the generic data
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoCallVoiceRoomDetailBean;

public class MoLiaoCallVoiceRoomUserClosedEvent extends BaseDataEvent<MoLiaoCallVoiceRoomDetailBean> {
    public MoLiaoCallVoiceRoomUserClosedEvent(MoLiaoCallVoiceRoomDetailBean data) {
        super(data);
    }
}
