/*
 * Adds a selection flag to the dictionary entry type, so a radio list can mark which entry is
 * chosen.
 */
package com.evdarex.sliao.ui.widget.bean;

import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;

public class RadioListBean extends DicsBean.DicBean {
    private boolean isSelection;

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }
}
