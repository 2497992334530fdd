/*
 * Hands a List of TUserOnlineInfo to BaseDataEvent, adding no fields or methods of its own.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.beans.TUserOnlineInfo;

import java.util.List;

public class UserOnlineInfoMemoryCacheChangedEvent extends BaseDataEvent<List<TUserOnlineInfo>> {
    public UserOnlineInfoMemoryCacheChangedEvent(List<TUserOnlineInfo> data) {
        super(data);
    }
}
