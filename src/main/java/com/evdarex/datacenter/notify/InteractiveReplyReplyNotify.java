/*
 * Defines a reply-to-reply notification payload holding the acting user, the content id, the new
 * reply's id and the id of the reply it answers. All four values sit in a bean with paired
 * accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveReplyReplyNotify extends BaseNotify<InteractiveReplyReplyNotify.InteractiveReplyReplyData>{
    /**
     * Per the field comments, srcReplyId is the reply being answered and replyId is the reply to
     * it, so the two setters are easy to swap by mistake. Unset ids read as 0.
     */
    public static class InteractiveReplyReplyData {
        //用户
        private TUser user;
        //内容Id
        private long contentId;

        //回复的回复Id
        private long replyId;

        //回复Id
        private long srcReplyId;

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

        public void setReplyId(long replyId) {
            this.replyId = replyId;
        }

        public long getReplyId() {
            return replyId;
        }

        public void setSrcReplyId(long srcReplyId) {
            this.srcReplyId = srcReplyId;
        }

        public long getSrcReplyId() {
            return srcReplyId;
        }

    }
}
