/*
 * Holds the data of a shared party: the user who started the share and the party details. Both
 * stay null until their setters run.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

/**
 * 分享聚会通知
 */
public class SharePartyNotify extends BaseNotify<SharePartyNotify.SharePartyData> {
    public static class SharePartyData {
        private TUser initiator;
        private PartyBaseInfo party;

        public void setInitiator(TUser initiator) {
            this.initiator = initiator;
        }

        public TUser getInitiator() {
            return initiator;
        }

        public void setParty(PartyBaseInfo party) {
            this.party = party;
        }

        public PartyBaseInfo getParty() {
            return party;
        }
    }
}
