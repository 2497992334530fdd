/*
 * Holds a member's role and mute state for the member-actions popup. Nothing in this class writes
 * the fields, and they are read only through getters.
 */
package com.evdarex.sliao.ui.message.family.bean;

/**
 * The family member a member-actions popup is opened for: the member's role (null when it may
 * not be changed) and whether the member is muted.
 */
public class FamilyMemberBeanPopup {
    private Integer role;
    private boolean mute;

    public Integer getRole() {
        return role;
    }

    public boolean isMute() {
        return mute;
    }
}
