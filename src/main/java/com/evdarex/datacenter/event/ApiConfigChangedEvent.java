/*
 * Carries a base-common ConfigBean as its payload through the generic data event.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;

public final class ApiConfigChangedEvent extends BaseDataEvent<ConfigBean> {
    public ApiConfigChangedEvent(ConfigBean data) {
        super(data);
    }
}
