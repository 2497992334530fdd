/*
 * Payload for seating or unseating a broadcaster: the operator, the user moved, and the direction
 * as an int limited by the IntDef.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomBroadcasterOperatedNotify extends BaseNotify<RoomBroadcasterOperatedNotify.RoomBroadcasterOperatedData>
{
    public static class RoomBroadcasterOperatedData
    {
        @IntDef({TYPE_SIT_DOWN, TYPE_STAND_UP})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type
        {

        }

        /**
         * 0 means sit down and 1 means stand up. An int field that was never set reads 0, so it
         * cannot be told apart from TYPE_SIT_DOWN.
         */
        public static final int TYPE_SIT_DOWN = 0;
        public static final int TYPE_STAND_UP = 1;

        private TUser operator;
        private TUser user;
        @Type
        private int type;

        public void setOperator(TUser operator)
        {
            this.operator = operator;
        }

        public TUser getOperator()
        {
            return operator;
        }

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
