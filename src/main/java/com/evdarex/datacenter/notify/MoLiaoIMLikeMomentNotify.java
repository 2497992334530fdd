/*
 * Payload for a like-moment notification: the acting user as a TUser entity and the moment as a
 * MoLiaoIMMomentBaseInfo. Both are kept as plain references.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;

public class MoLiaoIMLikeMomentNotify extends BaseNotify<MoLiaoIMLikeMomentNotify.MoLiaoIMLikeMomentData>
{
    public static class MoLiaoIMLikeMomentData
    {
        /**
         * Holds the TUser object as given, and it stays null until setFrom is called.
         */
        private TUser from;
        private MoLiaoIMMomentBaseInfo content;

        public TUser getFrom()
        {
            return from;
        }

        public void setFrom(TUser from)
        {
            this.from = from;
        }

        public MoLiaoIMMomentBaseInfo getContent()
        {
            return content;
        }

        public void setContent(MoLiaoIMMomentBaseInfo content)
        {
            this.content = content;
        }
    }
}
