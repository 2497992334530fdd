/*
 * Response bean for the submitOrder request, holding the new order's id and a needOutPay flag.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class SubmitOrderBean {
    private long id;
    private boolean needOutPay;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setNeedOutPay(boolean needOutPay) {
        this.needOutPay = needOutPay;
    }

    /**
     * The getter is named getNeedOutPay rather than isNeedOutPay, and callers depend on that name.
     */
    public boolean getNeedOutPay() {
        return needOutPay;
    }
}
