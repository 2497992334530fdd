/*
 * Response of the payout request, carrying a single long payout value through its accessors.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class PayoutBean
{
    private long payout;

    public void setPayout(long payout)
    {
        this.payout = payout;
    }

    public long getPayout()
    {
        return payout;
    }
}
