/*
 * Holds a list of tone entries, each a mutable record with id, name, duration, url and an in-use
 * flag; callers read the list through getTones and may change entries through their setters.
 */
package com.evdarex.datacenter.http.modules.base.user.tone.bean;

import java.util.List;

/**
 * One page of the user's tones; the one in use has isInUse set.
 */
public class ListBean {
    /**
     * Never assigned in this class, so getTones returns null until something outside fills it.
     */
    private List<ToneBean> tones;

    public List<ToneBean> getTones() {
        return tones;
    }

    public static class ToneBean {
        private long id;
        private String name;
        private int duration;
        private String url;
        private boolean isInUse;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setIsInUse(boolean isInUse) {
            this.isInUse = isInUse;
        }

        /**
         * Named getIsInUse rather than isInUse, to match the setter setIsInUse; it reads false
         * when never set.
         */
        public boolean getIsInUse() {
            return isInUse;
        }
    }
}
