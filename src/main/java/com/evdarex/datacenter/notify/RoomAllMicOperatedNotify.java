/*
 * Payload for an action on all microphones in a room: who did it, and whether it opened or closed
 * them. The IntDef annotation limits the int type to the listed constants.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoomAllMicOperatedNotify extends BaseNotify<RoomAllMicOperatedNotify.RoomAllMicOperatedData>
{
    public static class RoomAllMicOperatedData
    {
        /**
         * The IntDef has SOURCE retention, so it only lets lint flag other ints at compile time.
         * At runtime setType accepts any int.
         */
        @IntDef({TYPE_OPEN, TYPE_CLOSE})
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type
        {
        }

        public static final int TYPE_OPEN = 0;
        public static final int TYPE_CLOSE = 1;

        private TUser operator;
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
