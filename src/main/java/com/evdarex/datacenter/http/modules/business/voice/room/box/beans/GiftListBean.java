/*
 * Read-only holder of a gift list whose entries inherit all their fields from the gift wall gift
 * and add none.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

import java.util.List;

/**
 * Gifts that can come out of a room box.
 */
public class GiftListBean {
    /**
     * Stays null unless the reply fills it.
     */
    private List<GiftBean> gifts;

    public List<GiftBean> getGifts() {
        return gifts;
    }

    /**
     * A gift id with a number, as on the gift wall.
     */
    public static class GiftBean extends com.evdarex.datacenter.http.modules.base.user.giftwall.beans.InfoBean.GiftBean {
    }
}
