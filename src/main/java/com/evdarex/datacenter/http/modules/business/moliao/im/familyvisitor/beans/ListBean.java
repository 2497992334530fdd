/*
 * Holds a list of visitor entries, each pairing a user id with a shut-up time, through plain
 * getters and setters that do no checks.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans;

import java.util.List;

public class ListBean
{
    public static class VisitorBean
    {
        private long userId;
        /**
         * Stored as given; it stays zero if never set.
         */
        private long shutUpTime;

        public void setUserId(long userId)
        {
            this.userId = userId;
        }

        public long getUserId()
        {
            return userId;
        }

        public void setShutUpTime(long shutUpTime)
        {
            this.shutUpTime = shutUpTime;
        }

        public long getShutUpTime()
        {
            return shutUpTime;
        }
    }
    /**
     * Null until setVisitors is called; the same list reference is stored and returned, with no
     * copy.
     */
    private List<VisitorBean> visitors;


    public void setVisitors(List<VisitorBean> visitors)
    {
        this.visitors = visitors;
    }

    public List<VisitorBean> getVisitors()
    {
        return visitors;
    }
}
