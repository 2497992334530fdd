/*
 * Carries a TemplatesBean payload through the generic data event, plus an int type set once at
 * construction and only read afterwards.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

public class AdventureConfigChangedEvent extends BaseDataEvent<TemplatesBean> {

    private int type;

    public AdventureConfigChangedEvent(int type, TemplatesBean data) {
        super(data);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
