/*
 * Holds a nested data model: a list of users, each with an id and a list of dress entries. Each
 * dress entry carries an item id, a type code and an end time, following the sample in the field
 * comment. The class has only plain fields with setters and getters, with no checks or derived
 * values.
 */
package com.evdarex.datacenter.http.modules.base.user.dress.beans;

import java.util.List;

public class InfoBean {
    /**
     * users : [{"userId":12345,"dresses":[{"itemId":12345,"type":12345,"endTime":12345}]}]
     */

    private List<UserBean> users;

    public void setUsers(List<UserBean> users) {
        this.users = users;
    }

    public List<UserBean> getUsers() {
        return users;
    }

    /**
     * Each user's entries stay in their own list, so grouping by user is kept rather than
     * flattened; a null list and an empty list are both stored as given.
     */
    public static class UserBean {
        /**
         * userId : 12345
         * dresses : [{"itemId":12345,"type":12345,"endTime":12345}]
         */

        private long userId;
        private List<DressBean> dresses;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setDresses(List<DressBean> dresses) {
            this.dresses = dresses;
        }

        public List<DressBean> getDresses() {
            return dresses;
        }

        /**
         * Ids and end times are long while type is an int; unset fields read as 0.
         */
        public static class DressBean {
            /**
             * itemId : 12345
             * type : 12345
             * endTime : 12345
             */

            private long itemId;
            private int type;
            private long endTime;

            public void setItemId(long itemId) {
                this.itemId = itemId;
            }

            public long getItemId() {
                return itemId;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public long getEndTime() {
                return endTime;
            }
        }
    }
}
