/*
 * Carries the video room's MoLiaoCallVideoRoomDetailBean as its payload through the generic data
 * event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.MoLiaoCallVideoRoomDetailBean;

public class MoLiaoCallVideoRoomUserClosedEvent extends BaseDataEvent<MoLiaoCallVideoRoomDetailBean> {
    public MoLiaoCallVideoRoomUserClosedEvent(MoLiaoCallVideoRoomDetailBean data) {
        super(data);
    }
}
