/*
 * Passes a single TUserIntimacyInfo, not a list, to the BaseDataEvent constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.manager.beans.TUserIntimacyInfo;

//亲密度升级事件
public class UserIntimacyLevelUpEvent extends BaseDataEvent<TUserIntimacyInfo> {
    public UserIntimacyLevelUpEvent(TUserIntimacyInfo data) {
        super(data);
    }
}
