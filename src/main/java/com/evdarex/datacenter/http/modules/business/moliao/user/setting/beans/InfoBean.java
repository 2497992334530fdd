/*
 * Holds the two setting flags returned by the settings info call, exposed through plain boolean
 * getters and setters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans;

public class InfoBean
{
    /**
     * Primitive booleans default to false, so a flag the reply leaves out reads as off.
     */
    private boolean contentNotification;
    private boolean oppositeSexRecommend;

    public void setContentNotification(boolean contentNotification)
    {
        this.contentNotification = contentNotification;
    }

    public boolean isContentNotification()
    {
        return contentNotification;
    }

    public void setOppositeSexRecommend(boolean oppositeSexRecommend)
    {
        this.oppositeSexRecommend = oppositeSexRecommend;
    }

    public boolean isOppositeSexRecommend()
    {
        return oppositeSexRecommend;
    }
}
