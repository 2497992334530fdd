/*
 * Payload for a room blacklist change. It names the operator, the affected user, and whether that
 * user was added or removed, and both users are TUser entities held by reference.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomBlackListOperatedNotify extends BaseNotify<RoomBlackListOperatedNotify.RoomBlackListOperatedData>
{
    public static class RoomBlackListOperatedData
    {
        /**
         * SOURCE retention drops this annotation at compile time, so it only guides lint checks.
         * No runtime code limits type to 0 or 1.
         */
        @IntDef({TYPE_ADD, TYPE_REMOVE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type
        {
        }

        public static final int TYPE_ADD = 0;
        public static final int TYPE_REMOVE = 1;

        private TUser operator;
        private TUser user;
        /**
         * Reads 0, which is TYPE_ADD, if it is never set.
         */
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
