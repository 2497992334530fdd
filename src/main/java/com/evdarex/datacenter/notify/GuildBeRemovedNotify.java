/*
 * Carries the data for a member being removed from a guild: the operating TUser and the guild
 * info, stored as given, in a bean used as the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GuildBaseInfo;

public class GuildBeRemovedNotify extends BaseNotify<GuildBeRemovedNotify.GuildBeRemovedData>{
    public static class GuildBeRemovedData {
        private TUser operator;
        private GuildBaseInfo family;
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
    }
}
