/*
 * List of blacklist entries, each holding an entry id and the affected user.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class BlackListBean {
    private BlackBean[] blacks;

    public void setBlacks(BlackBean[] blacks) {
        this.blacks = blacks;
    }

    public BlackBean[] getBlacks() {
        return blacks;
    }

    /**
     * The entry id is kept separately from the user and is a different value from the user's own
     * id.
     */
    public static class BlackBean {
        private long id;
        private TUser user;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }
    }
}
