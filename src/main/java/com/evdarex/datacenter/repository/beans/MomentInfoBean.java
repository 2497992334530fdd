/*
 * Wraps one moment detail together with a canHeartbeat flag. The content is null and the flag is
 * false until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

/**
 * 动态推荐
 *
 */

public class MomentInfoBean {
    private DetailBean content; //动态
    private boolean canHeartbeat;

    public void setContent(DetailBean content) {
        this.content = content;
    }

    public DetailBean getContent() {
        return content;
    }

    public void setCanHeartbeat(boolean canHeartbeat) {
        this.canHeartbeat = canHeartbeat;
    }

    public boolean isCanHeartbeat() {
        return canHeartbeat;
    }
}
