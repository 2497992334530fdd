/*
 * Read-only bean listing gift ids with counts.
 */
package com.evdarex.datacenter.http.modules.base.user.giftwall.beans;

import java.util.List;

/**
 * Gift wall of one user: every configured gift id with the number received.
 */
public class InfoBean {
    /**
     * Null, not empty, when no list was filled in.
     */
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public static class GiftBean {
        private long id;
        /**
         * Count received for this id; 0 when unset.
         */
        private int num;

        public long getId() {
            return id;
        }

        public int getNum() {
            return num;
        }
    }
}
