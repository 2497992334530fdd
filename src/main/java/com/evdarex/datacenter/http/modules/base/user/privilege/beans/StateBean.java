/*
 * Holds the reply of a privilege state query as an array of id/have pairs, one pair per privilege.
 */
package com.evdarex.datacenter.http.modules.base.user.privilege.beans;

public class StateBean {

    /**
     * privileges : [{"id":0,"have":true},{"id":1,"have":false}]
     */

    private PrivilegeBean[] privileges;

    public void setPrivileges(PrivilegeBean[] privileges) {
        this.privileges = privileges;
    }

    public PrivilegeBean[] getPrivileges() {
        return privileges;
    }

    public static class PrivilegeBean {
        /**
         * id : 0
         * have : true
         */

        private int id;
        /**
         * True when the user has the privilege with this id; it defaults to false when unset.
         */
        private boolean have;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setHave(boolean have) {
            this.have = have;
        }

        public boolean getHave() {
            return have;
        }
    }
}
