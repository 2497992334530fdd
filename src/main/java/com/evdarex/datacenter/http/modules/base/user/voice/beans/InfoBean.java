/*
 * Wraps an array of per-user voice records, exposed only through getters, so nothing here changes
 * a value once the object exists.
 */
package com.evdarex.datacenter.http.modules.base.user.voice.beans;

/**
 * Voice introductions of the asked users; url stays empty for a user without one.
 */
public class InfoBean {
    /**
     * Null until filled from outside; an unset userId or duration reads as 0.
     */
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private long userId;
        private String url;
        private long duration;

        public long getUserId() {
            return userId;
        }

        public String getUrl() {
            return url;
        }

        public long getDuration() {
            return duration;
        }
    }
}
