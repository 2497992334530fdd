/*
 * Defines a notification whose payload names the acting user, a comment id and the id of the
 * content it belongs to. The payload is a mutable bean: a sender fills it through the setters and
 * a reader reads it back through the matching getters.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;

public class InteractiveCommentNotify extends BaseNotify<InteractiveCommentNotify.InteractiveCommentData>{
    /**
     * Both ids are primitive longs, so an id that was never set reads back as 0 rather than null,
     * while user stays null until it is set.
     */
    public static class InteractiveCommentData {
        //用户
        private TUser user;
        //评论Id
        private long commentId;
        //内容Id
        private long contentId;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setCommentId(long commentId){
            this.commentId = commentId;
        }

        public long getCommentId(){
            return commentId;
        }

        public void setContentId(long contentId) {
            this.contentId = contentId;
        }

        public long getContentId() {
            return contentId;
        }
    }
}
