/*
 * Read-only holder of one double amount, which reads 0.0 when never set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans;

/**
 * The largest amount the user may charge at once.
 */
public class MaxChargeBean {
    private double amount;

    public double getAmount() {
        return amount;
    }
}
