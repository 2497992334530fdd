/*
 * Adds a highlight flag, false by default, to the inherited room fields.
 */
package com.evdarex.sliao.ui.home.bean;

import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;

/**
 * 房间的包裹bean  =>  添加高亮标示
 * */
public class HomeRoomBean extends GameNoticesBean.RoomBean {
    private  boolean isHighlight; //是否高亮显示
    public boolean isHighlight() {
        return isHighlight;
    }

    public void setHighlight(boolean highlight) {
        isHighlight = highlight;
    }
}
