/*
 * Holds a list of read-only photo records, each an id and a url.
 */
package com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans;

import java.util.List;

/**
 * One page of a user's album.
 */
public class ListBean {
    /**
     * Null until set from outside, so guard it before iterating.
     */
    private List<PhotoBean> photos;

    public List<PhotoBean> getPhotos() {
        return photos;
    }

    public static class PhotoBean {
        private long id;
        private String url;

        public long getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
