/*
 * Read-only beans for a page of music items.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

/**
 * One page of the user's own music list.
 */
public class ListBean {
    /**
     * Null, not an empty array, when the reply has no musics.
     */
    private MusicBean[] musics;

    public MusicBean[] getMusics() {
        return musics;
    }

    public static class MusicBean {
        private long id;
        /**
         * Null when unset; id reads 0.
         */
        private String url;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
