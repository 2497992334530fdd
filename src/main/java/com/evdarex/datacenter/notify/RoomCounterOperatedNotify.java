/*
 * Payload for a room counter action, carrying the operator and one of three types: open, close or
 * reset.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomCounterOperatedNotify extends BaseNotify<RoomCounterOperatedNotify.RoomCounterOperatedData>
{
    public static class RoomCounterOperatedData
    {
        /**
         * Unlike the two-value types elsewhere, this IntDef admits three values, 0 to 2. Lint
         * checks them only at compile time.
         */
        @IntDef({TYPE_OPEN, TYPE_CLOSE, TYPE_RESET})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type
        {
        }

        public static final int TYPE_OPEN = 0;
        public static final int TYPE_CLOSE = 1;
        public static final int TYPE_RESET = 2;

        private TUser operator;
        /**
         * Reads 0, which is TYPE_OPEN, when no type has been set.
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
