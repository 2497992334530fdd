/*
 * Immutable record of the texts and settings for one permission group. Every field is final and
 * set once by the constructor, which stores its arguments unchanged with no null checks, and the
 * getters return them as stored.
 */
package com.evdarex.common.services.permission;

/**
 * What is shown for one permission group: the title and message of the explanation dialog, the
 * tip given on refusal, the settings dialog info, and whether the group is asked only once.
 */
public class PermissionTipInfo
{
    private final String group;
    private final String title;
    private final String message;
    private final String tip;
    private final PermissionSettingInfo info;
    /**
     * onlyOnce is only a flag; this class keeps no record of whether the group was already asked.
     */
    private final boolean onlyOnce;

    public PermissionTipInfo(String group, String title, String message, String tip, PermissionSettingInfo info, boolean onlyOnce)
    {
        this.group = group;
        this.title = title;
        this.message = message;
        this.tip = tip;
        this.info = info;
        this.onlyOnce = onlyOnce;
    }

    public String getGroup()
    {
        return group;
    }

    public String getTitle()
    {
        return title;
    }

    public String getMessage()
    {
        return message;
    }

    public String getTip()
    {
        return tip;
    }

    public PermissionSettingInfo getInfo()
    {
        return info;
    }

    public boolean isOnlyOnce()
    {
        return onlyOnce;
    }
}
