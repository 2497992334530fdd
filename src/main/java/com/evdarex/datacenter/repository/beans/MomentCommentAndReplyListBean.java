/*
 * Groups comments with their replies. Each entry holds one comment DetailBean and the list of
 * reply DetailBeans filed under it, and both stay null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;

import java.util.List;

/**
 * 动态-评论和回复列表
 *
 */

public class MomentCommentAndReplyListBean {
    private List<CommentBean> comments;

    public void setComments(List<CommentBean> comments) {
        this.comments = comments;
    }

    public List<CommentBean> getComments() {
        return comments;
    }

    public static class CommentBean {
        private DetailBean comment;
        /**
         * The reply type shares the simple name DetailBean with the imported comment type, so it
         * has to be written with its full package name here and in both accessors.
         */
        private List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies;

        public void setComment(DetailBean comment) {
            this.comment = comment;
        }

        public DetailBean getComment() {
            return comment;
        }

        public void setReplies(List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replies) {
            this.replies = replies;
        }

        public List<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> getReplies() {
            return replies;
        }
    }
}
