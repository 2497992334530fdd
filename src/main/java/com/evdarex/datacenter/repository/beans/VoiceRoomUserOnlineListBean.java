/*
 * Holds the users shown in a voice room's online list, each pairing a TUser with whether that user
 * is on the mic; the entry's compareTo puts on-mic users first when the list is sorted.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

public class VoiceRoomUserOnlineListBean {
    private List<UserBean> users;

    public void setUsers(List<UserBean> list) {
        this.users = list;
    }

    public List<UserBean> getUsers() {
        return this.users;
    }

    public static class UserBean implements Comparable<UserBean>{
        private TUser user;
        private boolean isOnMic;

        public void setUser(TUser tUser) {
            this.user = tUser;
        }

        public TUser getUser() {
            return this.user;
        }

        public void setIsOnMic(boolean bool) {
            this.isOnMic = bool;
        }

        public boolean getIsOnMic() {
            return this.isOnMic;
        }

        @Override
        public int compareTo(UserBean o) {
            // Returns -1 when only this entry is on the mic and 1 when only the other is; equal
            // flags compare as 0, so a stable sort such as Collections.sort keeps their existing
            // order.
            return this.isOnMic == o.isOnMic
                    ? 0
                    : this.isOnMic ? -1 : 1;
        }
    }
}
