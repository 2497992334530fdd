/*
 * Holds an array of read-only items, each a long id with a long count.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.recharge.beans;

/**
 * Hammers bought by the last charge.
 */
public class HammerBean {
    /**
     * Null when never set, so check it before iterating.
     */
    private ItemBean[] items;

    public ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
        private long id;
        private long num;

        public long getId() {
            return id;
        }

        public long getNum() {
            return num;
        }
    }
}
