/*
 * Common base for the singleton proxies, which inherit getEventBus from EventDispatcher.
 */
package com.evdarex.datacenter.proxy;

import com.evdarex.datacenter.base.EventDispatcher;

public class BaseProxy extends EventDispatcher {
    public BaseProxy() {
    }
}
