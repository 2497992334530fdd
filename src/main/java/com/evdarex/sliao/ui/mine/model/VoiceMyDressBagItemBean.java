/*
 * Pairs a dress bag item with a flag telling whether the user currently has it selected, giving a
 * list its per-item UI state beside the repository data.
 */
package com.evdarex.sliao.ui.mine.model;

import com.evdarex.datacenter.repository.beans.VoiceDressBagItemBean;

public class VoiceMyDressBagItemBean {
    private VoiceDressBagItemBean dressBagItemBean;
    /**
     * The flag starts false and changes only through `setSelection`.
     */
    private boolean isSelection;

    public VoiceDressBagItemBean getDressBagItemBean() {
        return dressBagItemBean;
    }

    public void setDressBagItemBean(VoiceDressBagItemBean dressBagItemBean) {
        this.dressBagItemBean = dressBagItemBean;
    }

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }
}
