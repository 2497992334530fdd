/*
 * Tag bean with an extra selection flag, false by default, for marking which tags are chosen.
 */
package com.evdarex.sliao.ui.user.bean;

import com.evdarex.datacenter.proxy.beans.MoLiaoUserTagsBean;

public class UserModifySignBean extends MoLiaoUserTagsBean.TagBean {
    private boolean isSelection;

    public boolean isSelection() {
        return isSelection;
    }

    public void setSelection(boolean selection) {
        isSelection = selection;
    }
}
