/*
 * Forwards a SystemNotifyBean to BaseDataEvent, whereas SystemNotifyAddedEvent carries a TNotify
 * entity instead.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.SystemNotifyBean;

public class ResolvedSystemNotifyAddedEvent extends BaseDataEvent<SystemNotifyBean> {
    public ResolvedSystemNotifyAddedEvent(SystemNotifyBean notify) {
        super(notify);
    }
}
