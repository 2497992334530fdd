/*
 * Payload for a canceled party, wrapping a single PartyBaseInfo reference with a plain setter and
 * getter. The reference is null until set.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyCanceledNotify extends BaseNotify<PartyCanceledNotify.PartyCanceledData>
{
    public static class PartyCanceledData
    {
        private PartyBaseInfo party;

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
