/*
 * Carries a single added TInteractive entity as its base-event payload.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TInteractive;

public class InteractiveAddedEvent extends BaseDataEvent<TInteractive> {

    public InteractiveAddedEvent(TInteractive data) {
        super(data);
    }
}
