/*
 * Common repository base; all behaviour, including getEventBus, comes through EventDispatcher.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.base.EventDispatcher;

public class BaseRepository extends EventDispatcher {
}
