/*
 * Read-only holder of the privilege list; each entry exposes its values through getters only and
 * has no setters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.vip.beans;

import java.util.List;

/**
 * The VIP privileges with their names and descriptions.
 */
public class PrivilegesBean {
    private List<PrivilegeBean> privileges;

    public List<PrivilegeBean> getPrivileges() {
        return privileges;
    }

    public static class PrivilegeBean {
        /**
         * Defaults to 0 when unfilled; code in this class never sets id, name or description.
         */
        private int id;
        private String name;
        private String description;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
