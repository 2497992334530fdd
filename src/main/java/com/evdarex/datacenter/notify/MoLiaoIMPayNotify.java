/*
 * Pairs BaseNotify with a nested holder for one long count of coins spent on a message; it reads 0
 * until setPrice runs.
 */
package com.evdarex.datacenter.notify;

/**
 * IM note of what a message cost.
 */
public class MoLiaoIMPayNotify extends BaseNotify<MoLiaoIMPayNotify.MoLiaoIMPayData> {
    public static class MoLiaoIMPayData {
        //花费金币
        private long price;

        public void setPrice(long price) {
            this.price = price;
        }

        public long getPrice() {
            return price;
        }
    }
}
