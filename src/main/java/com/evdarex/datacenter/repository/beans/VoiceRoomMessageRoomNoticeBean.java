/*
 * Adds notice text to the base message and folds it into equals and hashCode, so two notices match
 * only when id, time and content all match.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.Objects;

/**
 * The room notice, shown as a message when entering the room and when it changes.
 */
public class VoiceRoomMessageRoomNoticeBean extends VoiceRoomMessageBaseBean {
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
        // Runs the base id and time check first; Objects.equals treats null content on both sides
        // as equal.
        if (!super.equals(o)) {
            return false;
        }
        VoiceRoomMessageRoomNoticeBean that = (VoiceRoomMessageRoomNoticeBean) o;
        return Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), content);
    }
}
