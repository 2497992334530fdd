/*
 * Holds the long deadline value parsed from Api.unPurchaseDiscountDeadline.
 */
package com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans;

public class UnPurchaseDiscountDeadlineBean {
    private long deadline;

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }
}
