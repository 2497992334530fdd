/*
 * Defines the payload for a moment-comment notification: the commenting user and the moment as a
 * MoLiaoIMMomentBaseInfo object, held in a bean with paired accessors.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;

public class MoLiaoIMCommentMomentNotify extends BaseNotify<MoLiaoIMCommentMomentNotify.MoLiaoIMCommentMomentData> {
    /**
     * content holds a moment base-info object rather than a bare id, so a reader gets the moment's
     * details directly.
     */
    public static class MoLiaoIMCommentMomentData {
        private TUser from;

        private MoLiaoIMMomentBaseInfo content;

        public TUser getFrom(){
            return from;
        }

        public void setFrom(TUser from){
            this.from = from;
        }

        public MoLiaoIMMomentBaseInfo getContent(){
            return content;
        }

        public void setContent(MoLiaoIMMomentBaseInfo content){
            this.content = content;
        }

    }
}
