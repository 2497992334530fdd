/*
 * Base message with an id and a time; equality covers both values together, so subclasses extend
 * equals and hashCode by calling super.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.Objects;

/**
 * A message of the room's message list; each kind of message is a subclass.
 */
public class VoiceRoomMessageBaseBean {
    private long id;
    private long time;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps a base message from equalling a
        // subclass message, even when id and time match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VoiceRoomMessageBaseBean that = (VoiceRoomMessageBaseBean) o;
        return id == that.id && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, time);
    }
}
