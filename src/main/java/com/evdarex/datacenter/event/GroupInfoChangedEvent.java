/*
 * Carries a list of TIMGroup entities as its payload through the base data event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.db.entity.TIMGroup;

import java.util.List;

public class GroupInfoChangedEvent extends BaseDataEvent<List<TIMGroup>> {
    public GroupInfoChangedEvent(List<TIMGroup> data) {
        super(data);
    }
}
