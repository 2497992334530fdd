/*
 * Holds a list of mutable audio records; every field has a setter, so a caller can change an entry
 * in place.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans;

import java.util.List;

/**
 * The user's audio greetings; state 1 is under review, 2 approved.
 */
public class AudiosBean {
    private List<AudioBean> audios;

    public List<AudioBean> getAudios() {
        return audios;
    }

    public static class AudioBean {
        private long id;
        private String url;
        private long duration;
        /**
         * An int with no checks: any value can be set, and 0, the unset value, is neither of the
         * two documented states.
         */
        private int state;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
