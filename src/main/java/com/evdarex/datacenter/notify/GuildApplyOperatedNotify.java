/*
 * Carries the data for a guild application that has been handled: the operator, the guild info (in
 * a field named family) and an int type. The nested class holds two type codes and a source-only
 * marker annotation.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GuildBaseInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GuildApplyOperatedNotify extends BaseNotify<GuildApplyOperatedNotify.GuildApplyOperatedData>{
    public static class GuildApplyOperatedData {
        private TUser operator;
        private GuildBaseInfo family;
        /**
         * Nothing restricts this to TYPE_AGREE or TYPE_REFUSE; setType accepts any int.
         */
        private int type;

        public void setOperator(TUser operator) {
            this.operator = operator;
        }

        public TUser getOperator() {
            return operator;
        }

        public void setFamily(GuildBaseInfo family) {
            this.family = family;
        }

        public GuildBaseInfo getFamily() {
            return family;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Not kept beyond the source level, so nothing can read it at runtime. It declares no
         * elements and is not applied to type.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {

        }
        /**
         * Agree is 0, the int default, so a new data object reads as agree until setType is
         * called.
         */
        public static final int TYPE_AGREE = 0;
        public static final int TYPE_REFUSE = 1;
    }
}
