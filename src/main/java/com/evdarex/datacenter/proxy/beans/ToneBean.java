/*
 * Extends the listed tone bean with one isDefault flag, which stays false until setIsDefault is
 * called.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;

public class ToneBean extends ListBean.ToneBean {
    private boolean isDefault;

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsDefault() {
        return isDefault;
    }
}
