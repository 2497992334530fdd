/*
 * Payload for a received party application. It pairs the applying TUser with the PartyBaseInfo of
 * the party applied to, and both are plain references that stay null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyApplyReceivedNotify extends BaseNotify<PartyApplyReceivedNotify.PartyApplyReceivedData>
{
    public static class PartyApplyReceivedData
    {
        private TUser applicant;
        private PartyBaseInfo party;

        public void setApplicant(TUser applicant)
        {
            this.applicant = applicant;
        }

        public TUser getApplicant()
        {
            return applicant;
        }

        public void setParty(PartyBaseInfo party)
        {
            this.party = party;
        }

        public PartyBaseInfo getParty()
        {
            return party;
        }
    }
}
