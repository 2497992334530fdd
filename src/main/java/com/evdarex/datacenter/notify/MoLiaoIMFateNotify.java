/*
 * Defines a notification whose payload carries one boolean flag saying whether the user detail
 * task has been completed.
 */
package com.evdarex.datacenter.notify;

public class MoLiaoIMFateNotify extends BaseNotify<MoLiaoIMFateNotify.MoLiaoIMFateData> {

    public static class MoLiaoIMFateData {
        private boolean isUserDetailTaskCompleted;

        /**
         * The getter and setter form a bean-style pair for one boolean property, which reads false
         * until it is set.
         */
        public boolean isUserDetailTaskCompleted() {
            return isUserDetailTaskCompleted;
        }

        public void setUserDetailTaskCompleted(boolean userDetailTaskCompleted) {
            this.isUserDetailTaskCompleted = userDetailTaskCompleted;
        }
    }
}
