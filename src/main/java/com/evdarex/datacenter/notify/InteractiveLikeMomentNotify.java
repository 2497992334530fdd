/*
 * Defines a notification whose payload carries the acting user and a content id, held in a bean
 * filled through setters and read through getters.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveLikeMomentNotify extends BaseNotify<InteractiveLikeMomentNotify.InteractiveLikeMomentData>{
    /**
     * contentId reads back as 0 until setContentId is called, and user stays null until setUser is
     * called.
     */
    public static class InteractiveLikeMomentData {
        //用户
        private TUser user;
        //内容Id
        private long contentId;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }


        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public long getContentId() {
            return contentId;
        }
    }
}
