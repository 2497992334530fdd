/*
 * Holds a page of room managers, each an id plus a TUser; managerList in the manager Api caches
 * every one of those users.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ManagerListBean {
    /**
     * An empty array makes managerList skip the user cache write.
     */
    private ManagerBean[] managers;

    public void setManagers(ManagerBean[] managers) {
        this.managers = managers;
    }

    public ManagerBean[] getManagers() {
        return managers;
    }

    public static class ManagerBean {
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
