/*
 * Response of showGuard: one flag for whether the guard button is shown, false until set.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans;

public class ShowGuardBean
{
    private boolean isShowGuard;//是否展示守护

    public boolean isShowGuard()
    {
        return isShowGuard;
    }

    public void setShowGuard(boolean showGuard)
    {
        isShowGuard = showGuard;
    }
}
