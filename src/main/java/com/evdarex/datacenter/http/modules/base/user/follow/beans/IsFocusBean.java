/*
 * Holds the follow flags answering an isFocus request, one entry per user id, each with a boolean.
 */
package com.evdarex.datacenter.http.modules.base.user.follow.beans;

public class IsFocusBean {
    /**
     * focuses : [{"userId":12345,"isFocus":true}]
     */

    private FocusBean[] focuses;

    public void setFocuses(FocusBean[] focuses) {
        this.focuses = focuses;
    }

    public FocusBean[] getFocuses() {
        return focuses;
    }

    /**
     * Unrelated to the empty top-level FocusBean despite the shared name; Api imports the
     * top-level one, so this one is reached as IsFocusBean.FocusBean.
     */
    public static class FocusBean {
        /**
         * userId : 12345
         * isFocus : true
         */

        private long userId;
        private boolean isFocus;

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setIsFocus(boolean isFocus) {
            this.isFocus = isFocus;
        }

        public boolean getIsFocus() {
            return isFocus;
        }
    }
}
