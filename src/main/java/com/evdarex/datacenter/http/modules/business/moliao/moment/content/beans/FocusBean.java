/*
 * Holds one decoded page of the focus feed as a list of DetailBean items, whose users Api.focus
 * passes on to UserInfoProxy.
 */
package com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

import java.util.List;

public class FocusBean {
    private List<DetailBean> contents;

    public void setContents(List<DetailBean> contents) {
        this.contents = contents;
    }

    public List<DetailBean> getContents() {
        return contents;
    }
}
