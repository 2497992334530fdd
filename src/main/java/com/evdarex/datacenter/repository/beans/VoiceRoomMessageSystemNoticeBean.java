/*
 * Adds notice text to the base message, with equality and hash over id, time and content; because
 * equals compares classes, it never equals a room notice with the same values.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.Objects;

/**
 * The system notice shown as the first message of a room.
 */
public class VoiceRoomMessageSystemNoticeBean extends VoiceRoomMessageBaseBean {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        VoiceRoomMessageSystemNoticeBean that = (VoiceRoomMessageSystemNoticeBean) o;
        return Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // Mixes the base hash with content, the same fields that equals compares.
        return Objects.hash(super.hashCode(), content);
    }
}
