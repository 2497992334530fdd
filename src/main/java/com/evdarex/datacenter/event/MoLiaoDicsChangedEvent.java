/*
 * Carries a DicsBean payload through the generic data event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

public class MoLiaoDicsChangedEvent extends BaseDataEvent<DicsBean>{
    public MoLiaoDicsChangedEvent(DicsBean data) {
        super(data);
    }
}
