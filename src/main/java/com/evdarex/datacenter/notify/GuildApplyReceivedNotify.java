/*
 * Carries the data for a received guild application: the applicant as a TUser and the guild as
 * GuildBaseInfo in a field named family, in a bean used as the BaseNotify data type.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GuildBaseInfo;

public class GuildApplyReceivedNotify extends BaseNotify<GuildApplyReceivedNotify.GuildApplyReceivedData>{
    public static class GuildApplyReceivedData {
        private TUser applicant;
        private GuildBaseInfo family;

        public void setApplicant(TUser applicant) {
            this.applicant = applicant;
        }

        public TUser getApplicant() {
            return applicant;
        }

        public void setFamily(GuildBaseInfo family) {
            this.family = family;
        }

        public GuildBaseInfo getFamily() {
            return family;
        }
    }
}
