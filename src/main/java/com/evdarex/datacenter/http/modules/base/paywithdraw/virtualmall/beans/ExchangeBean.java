/*
 * Exposes only a getter; type is 0 when nothing fills it.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

/**
 * Reply of redeeming an exchange code: the type of gift bag it gave.
 */
public class ExchangeBean {
    private int type;

    public int getType() {
        return type;
    }
}
