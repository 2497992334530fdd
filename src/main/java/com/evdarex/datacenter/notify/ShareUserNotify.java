/*
 * Payload type for a share-user notification: BaseNotify is parameterized with ShareUserData,
 * which holds only the shared user.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class ShareUserNotify extends BaseNotify<ShareUserNotify.ShareUserData> {

    public static class ShareUserData {
        private TUser user;//分享用户

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }
    }

}
