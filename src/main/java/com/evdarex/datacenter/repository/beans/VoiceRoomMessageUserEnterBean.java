/*
 * User-entry message holding one TUser. It is equal to another only if both are the same class,
 * the base class agrees and the users match null-safely.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.Objects;

public class VoiceRoomMessageUserEnterBean extends VoiceRoomMessageBaseBean {
    private TUser user;

    public void setUser(TUser user) {
        this.user = user;
    }

    public TUser getUser() {
        return user;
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
        VoiceRoomMessageUserEnterBean that = (VoiceRoomMessageUserEnterBean) o;
        return Objects.equals(user, that.user);
    }

    @Override
    public int hashCode() {
        // Combines the base hash with user, so it matches the equals rules above.
        return Objects.hash(super.hashCode(), user);
    }
}
