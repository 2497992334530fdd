/*
 * Payload for a user applying to become a broadcaster or withdrawing that application. It carries
 * the user and the action type.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomBroadcasterApplyNotify extends BaseNotify<RoomBroadcasterApplyNotify.RoomBroadcasterApplyData>
{
    public static class RoomBroadcasterApplyData
    {
        @IntDef({TYPE_APPLY, TYPE_CANCEL_APPLY})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type
        {

        }

        /**
         * The IntDef admits only the values 0 and 1. An unset type reads 0 and so looks like
         * TYPE_APPLY.
         */
        public static final int TYPE_APPLY = 0;
        public static final int TYPE_CANCEL_APPLY = 1;

        private TUser user;
        @Type
        private int type;

        public void setUser(TUser user)
        {
            this.user = user;
        }

        public TUser getUser()
        {
            return user;
        }

        public void setType(@Type int type)
        {
            this.type = type;
        }

        @Type
        public int getType()
        {
            return type;
        }
    }
}
