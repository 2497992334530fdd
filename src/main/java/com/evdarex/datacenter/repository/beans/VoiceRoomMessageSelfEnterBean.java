/*
 * Entry message holding a host user, the local user and a dress list. Equality requires the same
 * class, base equality and equal host, self and dresses, checked in turn with early returns, and
 * hashCode covers the same fields.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;
import java.util.Objects;

public class VoiceRoomMessageSelfEnterBean extends VoiceRoomMessageBaseBean{
    private TUser host;
    private TUser self;
    private List<TypedDressBean> dresses;

    public void setHost(TUser host) {
        this.host = host;
    }

    public TUser getHost() {
        return host;
    }

    public void setSelf(TUser self) {
        this.self = self;
    }

    public TUser getSelf() {
        return self;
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
        // Using getClass instead of instanceof means a subclass instance is never equal to this
        // one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Base-class fields are checked first, so the checks below run only once the base class
        // agrees.
        if (!super.equals(o)) {
            return false;
        }
        final VoiceRoomMessageSelfEnterBean that = (VoiceRoomMessageSelfEnterBean) o;
        // Like dresses, host and self are compared null-safely.
        if (!Objects.equals(this.host, that.host)) {
            return false;
        }
        if (!Objects.equals(this.self, that.self)) {
            return false;
        }
        // List equality depends on order, so the same dresses in a different order make the
        // messages unequal.
        if (!Objects.equals(this.dresses, that.dresses)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts nulls, so hashing works when fields are unset.
        return Objects.hash(super.hashCode(), host, self, dresses);
    }
}
