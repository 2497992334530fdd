/*
 * Holds an id as a boxed Long, so a null id can be passed in and returned.
 */
package com.evdarex.datacenter.event;

public class SelfFamilyIdChangedEvent {
    private final Long id;

    public SelfFamilyIdChangedEvent(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
