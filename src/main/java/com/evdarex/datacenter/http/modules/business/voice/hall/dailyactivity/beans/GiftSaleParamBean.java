/*
 * A write-only request parameter: setters fill id and num, and with no getters code reads nothing
 * back from it.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans;

/**
 * One bag gift to sell and how many.
 */
public class GiftSaleParamBean {
    private long id;
    private int num;

    public void setId(long id) {
        this.id = id;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
