/*
 * Holds the charm ranking as a list of entries, each with a rank, the user, a charm number and an
 * optional voice intro.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.util.List;

/**
 * The charm rank, each entry with the user's voice introduction when there is one.
 */
public class MoLiaoCharmRankListBean {
    private List<ItemBean> items;

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    /**
     * Rank is stored but has no getter here, and the class does not tie it to the entry's index in
     * items, so rank 1 need not sit at index 0.
     */
    public static class ItemBean {
        private int rank;
        private TUser user;
        /**
         * The charm number is a long, e.g. 25000 for an entry, stored as set with no scaling.
         */
        private long num;
        private VoiceBean voice;

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setNum(long num) {
            this.num = num;
        }

        public long getNum() {
            return num;
        }

        /**
         * Voice stays null when the user has none, so callers check it before reading its url or
         * duration.
         */
        public void setVoice(VoiceBean voice) {
            this.voice = voice;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        /**
         * Url and duration of the voice intro; the url is null and the duration 0 until their
         * setters run.
         */
        public static class VoiceBean {
            private String url;
            private long duration;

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
        }
    }
}
