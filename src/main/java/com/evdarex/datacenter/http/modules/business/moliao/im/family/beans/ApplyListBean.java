/*
 * Holds a list of application records, each with its own id, the applying user's id, the text
 * sent, a time and an int state, all read through getters.
 */
package com.evdarex.datacenter.http.modules.business.moliao.im.family.beans;

import java.util.List;

/**
 * One page of join applications to the own family.
 */
public class ApplyListBean {
    private List<ApplyBean> applies;

    public List<ApplyBean> getApplies() {
        return applies;
    }

    public static class ApplyBean {
        /**
         * Identifies the application itself and is separate from userId.
         */
        private long id;
        private long userId;
        private String content;
        private long time;
        private int state;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public int getState() {
            return state;
        }
    }
}
