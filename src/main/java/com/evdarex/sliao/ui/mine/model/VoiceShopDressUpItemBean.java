/*
 * Wraps a dress shop item together with a selection flag, so a shop list can track which entry the
 * user has picked.
 */
package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.repository.beans.VoiceDressShopItemBean;

public class VoiceShopDressUpItemBean {
    private VoiceDressShopItemBean ShopItemBean;
    /**
     * The flag defaults to false until `setSelection` changes it.
     */
    private boolean isSelection;

    public VoiceDressShopItemBean getShopItemBean() {
        return ShopItemBean;
    }

    public void setShopItemBean(VoiceDressShopItemBean shopItemBean) {
        ShopItemBean = shopItemBean;
    }

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }
}
