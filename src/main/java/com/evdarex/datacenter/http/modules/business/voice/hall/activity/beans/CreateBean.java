/*
 * Reply to Api.create that holds only the new activity's id, which stays zero until set.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans;

public class CreateBean
{
    private long activityId;

    public void setActivityId(long activityId)
    {
        this.activityId = activityId;
    }

    public long getActivityId()
    {
        return activityId;
    }
}
