/*
 * Passes one TNotify entity to the BaseDataEvent constructor and adds nothing else.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TNotify;

public class SystemNotifyAddedEvent extends BaseDataEvent<TNotify> {
    public SystemNotifyAddedEvent(TNotify notify) {
        super(notify);
    }
}
