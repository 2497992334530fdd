/*
 * Holds a list of per-user records that carry only a familyId; no user id is stored, so nothing in
 * an entry names its user.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

/**
 * Family id of each asked user.
 */
public class IDBean {
    private List<UserBean> users;

    public List<UserBean> getUsers() {
        return users;
    }

    public static class UserBean {
        private long familyId;

        public long getFamilyId() {
            return familyId;
        }
    }
}
