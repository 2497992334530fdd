/*
 * Defines a reply-to-comment notification payload holding the acting user, the content id, the
 * reply id and the id of the comment that was replied to. The payload is a mutable bean with
 * paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveReplyCommentNotify extends BaseNotify<InteractiveReplyCommentNotify.InteractiveReplyCommentData>{
    /**
     * Each of the three long ids is primitive and defaults to 0 if its setter is never called,
     * while user defaults to null.
     */
    public static class InteractiveReplyCommentData {
        //用户
        private TUser user;
        //内容Id
        private long contentId;

        //评论回复Id
        private long replyId;

        //评论Id
        private long commentId;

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

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getCommentId() {
            return commentId;
        }
    }
}
