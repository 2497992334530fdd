/*
 * Invitation summary returned by info: total invited users and users added today, both int counts
 * that stay zero until set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans;

public class InfoBean
{
    private int totalUsers;//总邀请
    private int todayUsers;//本日新增

    public void setTotalUsers(int totalUsers)
    {
        this.totalUsers = totalUsers;
    }

    public int getTotalUsers()
    {
        return totalUsers;
    }

    public void setTodayUsers(int todayUsers)
    {
        this.todayUsers = todayUsers;
    }

    public int getTodayUsers()
    {
        return todayUsers;
    }
}
