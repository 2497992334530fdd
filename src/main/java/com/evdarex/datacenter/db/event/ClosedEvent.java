/*
 * Declares an empty final marker type that carries no data.
 */
package com.evdarex.datacenter.db.event;

public final class ClosedEvent {
}
