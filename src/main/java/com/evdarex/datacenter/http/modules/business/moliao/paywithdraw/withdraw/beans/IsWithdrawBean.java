/*
 * Holds one boolean flag, read through isWithdraw and set through setWithdraw; it is false until
 * set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.withdraw.beans;

public class IsWithdrawBean
{
    private boolean isWithdraw;

    public void setWithdraw(boolean withdraw)
    {
        isWithdraw = withdraw;
    }

    public boolean isWithdraw()
    {
        return isWithdraw;
    }
}
