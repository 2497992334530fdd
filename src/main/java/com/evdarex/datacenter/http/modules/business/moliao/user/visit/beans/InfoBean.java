/*
 * Holds a single int count from the info response, 0 until set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans;

public class InfoBean {
    private int visitedCount;

    public void setVisitedCount(int visitedCount) {
        this.visitedCount = visitedCount;
    }

    public int getVisitedCount() {
        return visitedCount;
    }
}
