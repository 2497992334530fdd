/*
 * Holds one permission request's group name and two flags, all fixed at construction, with nothing
 * but getters to read them back.
 */
package com.evdarex.centralhub.services.permission;

public class PermissionApplyInfo {

    private final String group;
    private final boolean showSetting;
    private final boolean onlyOnce;

    public PermissionApplyInfo(String group, boolean showSetting) {
        // Defaults onlyOnce to false; this is the form the interface's string overload uses.
        this(group, showSetting, false);
    }

    public PermissionApplyInfo(String group, boolean showSetting, boolean onlyOnce) {
        this.group = group;
        this.showSetting = showSetting;
        this.onlyOnce = onlyOnce;
    }

    public String getGroup(){
        return group;
    }

    public boolean isShowSetting(){
        return showSetting;
    }

    public boolean isOnlyOnce(){
        return onlyOnce;
    }
}
