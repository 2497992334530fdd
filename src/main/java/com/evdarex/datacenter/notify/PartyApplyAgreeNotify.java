/*
 * Payload for an agreed party application, combining the party summary, a gift summary and a coin
 * amount. The party and gift objects are kept by reference.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.notify.base.GiftBaseInfo;
import com.evdarex.datacenter.notify.base.PartyBaseInfo;

public class PartyApplyAgreeNotify extends BaseNotify<PartyApplyAgreeNotify.PartyApplyAgreeData>
{
    public static class PartyApplyAgreeData
    {
        private PartyBaseInfo party;
        private GiftBaseInfo gift;
        /**
         * The coin amount is a double, unlike the long amounts elsewhere in this package.
         * Fractional coin values survive, but the arithmetic is binary floating point, not exact
         * decimal.
         */
        private double coin;

        public void setParty(PartyBaseInfo party)
        {
            this.party = party;
        }

        public PartyBaseInfo getParty()
        {
            return party;
        }

        public void setGift(GiftBaseInfo gift)
        {
            this.gift = gift;
        }

        public GiftBaseInfo getGift()
        {
            return gift;
        }

        public void setCoin(double coin)
        {
            this.coin = coin;
        }

        public double getCoin()
        {
            return coin;
        }
    }
}
