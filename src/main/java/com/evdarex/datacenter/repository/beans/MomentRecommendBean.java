/*
 * Carries a list of MomentInfoBean entries, each pairing content with its canHeartbeat flag. The
 * list is null until set.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

/**
 * 推荐动态
 *
 */

public class MomentRecommendBean {
    private List<MomentInfoBean> contents; //推荐的动态

    public void setContents(List<MomentInfoBean> contents) {
        this.contents = contents;
    }

    public List<MomentInfoBean> getContents() {
        return contents;
    }
}
