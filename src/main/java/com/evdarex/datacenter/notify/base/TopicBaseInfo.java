/*
 * Holds only a name string for the topic, null until setName runs and returned as set.
 */
package com.evdarex.datacenter.notify.base;

/**
 * Room topic carried by the topic-changed notification.
 */
public class TopicBaseInfo {
    //名称
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
