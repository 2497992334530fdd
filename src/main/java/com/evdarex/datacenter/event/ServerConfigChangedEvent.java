/*
 * Final wrapper handing a ServerConfigBean to BaseDataEvent; it declares no members beyond the
 * constructor.
 */
package com.evdarex.datacenter.event;

import com.evdarex.centralhub.services.config.beans.ServerConfigBean;

public final class ServerConfigChangedEvent extends BaseDataEvent<ServerConfigBean> {
    public ServerConfigChangedEvent(ServerConfigBean config) {
        super(config);
    }
}
