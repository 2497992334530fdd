/*
 * Declares an empty final marker type with no fields or methods.
 */
package com.evdarex.datacenter.db.event;

public final class OpenedEvent {
}
