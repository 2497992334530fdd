/*
 * Hands a ConfigsBean to the BaseDataEvent constructor and adds nothing else; the class is final,
 * so it cannot be subclassed.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;

public final class PrivilegeConfigChangedEvent extends BaseDataEvent<ConfigsBean> {
    public PrivilegeConfigChangedEvent(ConfigsBean config) {
        super(config);
    }
}
