/*
 * Mutable pair of a visibility flag and a tip; the permission manager shows its settings dialog
 * only when the flag is set, using the tip as the message.
 */
package com.evdarex.common.services.permission;

public class PermissionSettingInfo
{
    private boolean show;
    private String tip;

    public PermissionSettingInfo(boolean show, String tip)
    {
        this.show = show;
        this.tip = tip;
    }

    public boolean isShow()
    {
        return show;
    }

    public void setShow(boolean show)
    {
        this.show = show;
    }

    public String getTip()
    {
        return tip;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }
}
