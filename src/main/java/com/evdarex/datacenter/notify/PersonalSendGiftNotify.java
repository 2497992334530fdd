/*
 * Payload for a gift sent directly to a person: the sender, the gift, how many were sent, and a
 * second gift summary named srcGift. Each field is set independently and is not checked.
 */
package com.evdarex.datacenter.notify;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.base.GiftBaseInfo;

public class PersonalSendGiftNotify extends BaseNotify<PersonalSendGiftNotify.PersonalSendGiftData>
{
    public static class PersonalSendGiftData
    {
        private TUser sender;
        private GiftBaseInfo gift;
        private int amount;
        /**
         * A separate GiftBaseInfo from gift. The class keeps no link between the two, so callers
         * decide whether this is set or left null.
         */
        private GiftBaseInfo srcGift;

        public void setSender(TUser sender)
        {
            this.sender = sender;
        }

        public TUser getSender()
        {
            return sender;
        }

        public void setGift(GiftBaseInfo gift)
        {
            this.gift = gift;
        }

        public GiftBaseInfo getGift()
        {
            return gift;
        }

        public void setAmount(int amount)
        {
            this.amount = amount;
        }

        public int getAmount()
        {
            return amount;
        }

        public void setSrcGift(GiftBaseInfo srcGift)
        {
            this.srcGift = srcGift;
        }

        public GiftBaseInfo getSrcGift()
        {
            return srcGift;
        }
    }
}
