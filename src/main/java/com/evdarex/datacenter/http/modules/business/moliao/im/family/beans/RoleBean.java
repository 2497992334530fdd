/*
 * Holds one role as a boxed Integer, so an absent role can stay null.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

public class RoleBean {
    private Integer role;

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getRole() {
        return role;
    }
}
