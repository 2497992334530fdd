/*
 * Text chat message holding a sender, a content string and dress items. Equality requires the same
 * class, base equality and null-safe equality of all three fields, and hashCode combines the base
 * hash with them.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class VoiceRoomMessageTextBean extends VoiceRoomMessageBaseBean {
    private TUser from;
    private String content;
    private List<TypedDressBean> dresses;

    public void setFrom(TUser from) {
        this.from = from;
    }

    public TUser getFrom() {
        return from;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setDresses(List<TypedDressBean> dresses) {
        this.dresses = dresses;
    }

    public List<TypedDressBean> getDresses() {
        return dresses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class matching keeps a text message from ever equalling another message type.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        VoiceRoomMessageTextBean that = (VoiceRoomMessageTextBean) o;
        // Content is compared by String.equals, so case and whitespace count. Dresses must match
        // in the same order.
        return Objects.equals(from, that.from) && Objects.equals(content, that.content) && Objects.equals(dresses, that.dresses);
    }

    @Override
    public int hashCode() {
        // Objects.hash tolerates null fields, so a bean whose content is unset still hashes.
        return Objects.hash(super.hashCode(), from, content, dresses);
    }
}
